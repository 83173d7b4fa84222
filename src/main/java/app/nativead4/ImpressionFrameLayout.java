package app.nativead4;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ImpressionFrameLayout extends FrameLayout {


  public NativeAd2.ImpressionListener impressionListener;

  /**
   * Fires on every attach while visible and on every change to visible, so the listener must drop
   * repeat calls itself.
   */
  public final void notifyImpression() {
    NativeAd2.ImpressionListener listener = this.impressionListener;
    if (listener != null) {
      listener.onImpression();
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (getVisibility() == View.VISIBLE) {
      notifyImpression();
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  @Override
  public void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // changedView may be an ancestor; both it and this view must be visible.
    if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE) {
      notifyImpression();
    }
  }

  public void setImpressionEventListener(
          NativeAd2.ImpressionListener listener) {
    this.impressionListener = listener;
  }

  // Mended: the no-arg super(null) could not build the view at all (a View needs a context), though
  // ads10.NativeAd3 takes the binder's layout as one; this is the constructor a layout inflates.
  public ImpressionFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

}
