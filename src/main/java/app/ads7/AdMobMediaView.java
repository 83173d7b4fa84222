/*
 * MediaView that derives its free dimension from mediaRatio, taken as width divided by height,
 * when exactly one measure spec is EXACTLY.
 */
package app.ads7;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.nativead.MediaView;

public class AdMobMediaView extends MediaView {
    
    public float mediaRatio;
    
    public AdMobMediaView(@NonNull Context context) {
        super(context);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        final int availableHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        final boolean widthSim = widthMode == MeasureSpec.EXACTLY;
        final boolean heightSim = heightMode == MeasureSpec.EXACTLY;

        // Applies only when a single dimension is exact and the ratio is above 0.05. Padding is
        // removed before scaling and added back afterwards. Example: exact width 320, no padding,
        // ratio 16/9 gives 320 / 1.778 + 0.5, truncated to a height of 180.
        if (widthSim && !heightSim && mediaRatio > 0.05f) {
            final int h = (int) (availableWidth / mediaRatio + 0.5f) + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        } else if (!widthSim && heightSim && mediaRatio > 0.05f) {
            final int w = (int) (availableHeight * mediaRatio + 0.5f) + getPaddingLeft() + getPaddingRight();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    public void setMediaRatio(float mediaRatio) {
        // Zero becomes 16/9 and any other value, including a negative one, is kept. The field's
        // initial 0 leaves onMeasure unchanged until this is called.
        this.mediaRatio = (mediaRatio == 0) ? 16 / 9F : mediaRatio;
    }
}
