package app.canvas;

import android.graphics.Canvas;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/** Helper class for accessing new api methods on {@link Canvas} in a backwards compatible way. */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class CanvasCompat {
  public static int saveLayerAlpha(
      @NonNull Canvas canvas,
      float left,
      float top,
      float right,
      float bottom,
      int alpha) {
    // Newer levels use the overload without save flags; older ones use the deprecated form with
    // ALL_SAVE_FLAG.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
      return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
    } else {
      //noinspection deprecation
      return canvas.saveLayerAlpha(left, top, right, bottom, alpha, Canvas.ALL_SAVE_FLAG);
    }
  }
}
