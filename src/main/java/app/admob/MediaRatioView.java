/*
 * A MediaView that derives its unconstrained side from the exact one using mediaRatio (width
 * divided by height), so media keeps its proportions when only one side is fixed.
 */
package app.admob;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.nativead.MediaView;

public final class MediaRatioView extends com.google.android.gms.ads.nativead.MediaView {
    /**
     * Width-to-height ratio. Any value at or below 0.05, including the field's initial 0, leaves
     * both specs unchanged.
     */
    public float mediaRatio;

    public MediaRatioView(@NonNull Context context){
        super(context);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // 获得可用宽和高（初始最大值）
        final int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        final int availableHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        if(widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY){
            if (mediaRatio > 0.05f){
                // Example: exact width 300 with no padding and ratio 16/9 gives 300 / 1.7778 =
                // 168.75, plus 0.5, truncated to 169 as an exact height.
                int height = (int) (availableWidth / mediaRatio + 0.5f);
                height += getPaddingTop() + getPaddingBottom();
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        } else if(widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY){
            if (mediaRatio > 0.05f){
                // Example: exact height 90 with ratio 16/9 gives 160 + 0.5 = 160.5, truncated to
                // 160. Horizontal padding is then added back.
                int width = (int) (availableHeight * mediaRatio + 0.5f);
                width += getPaddingLeft() + getPaddingRight();
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
        }
        // When both sides or neither side are exact, the specs reach the parent class unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Autoscale Width to height ratio, set default with mediaRatio 16:9
     */
    public final void setMediaRatio(float ratio) {
        float defaultRatio = 16f / 9f;
        // Only exactly 0 is replaced. Negative or very small ratios are stored as given and then
        // ignored by onMeasure's 0.05 threshold.
        if (ratio == 0){
            ratio = defaultRatio;
        }
        mediaRatio = ratio;
    }
}
