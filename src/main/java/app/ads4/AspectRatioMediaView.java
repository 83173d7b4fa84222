package app.ads4;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.nativead.MediaView;

/**
 * MediaView that derives one side from the other using mediaRatio as width divided by height.
 */
public final class AspectRatioMediaView extends MediaView {
    public float mediaRatio;

    public AspectRatioMediaView(@NonNull Context ctx) {
        super(ctx);
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int innerWidth = View.MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
        int innerHeight = View.MeasureSpec.getSize(heightSpec) - getPaddingTop() - getPaddingBottom();
        // Resizes only when exactly one side is EXACTLY and the ratio exceeds 0.05; otherwise the
        // specs pass through. E.g. inner width 1080 at 1.7777778 gives 607.5 + 0.5, i.e. 608, plus
        // padding.
        if (widthMode == View.MeasureSpec.EXACTLY && heightMode != View.MeasureSpec.EXACTLY && mediaRatio > 0.05f) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(
                    (int) ((innerWidth / mediaRatio) + 0.5f) + getPaddingTop() + getPaddingBottom(),
                    View.MeasureSpec.EXACTLY
            );
        } else if (widthMode != View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY && mediaRatio > 0.05f) {
            // E.g. inner height 608 at 1.7777778 gives about 1080.9 + 0.5, truncated to 1081, plus
            // padding.
            widthSpec = View.MeasureSpec.makeMeasureSpec(
                    (int) ((innerHeight * mediaRatio) + 0.5f) + getPaddingLeft() + getPaddingRight(),
                    View.MeasureSpec.EXACTLY
            );
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    public final void setMediaRatio(float ratio) {
        // A ratio of 0 becomes 16:9. Negative values are kept and disable resizing, because
        // onMeasure requires a ratio above 0.05.
        mediaRatio = ratio == 0.0f ? 1.7777778f : ratio;
    }
}
