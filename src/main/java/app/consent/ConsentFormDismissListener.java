package app.consent;

import androidx.annotation.Nullable;

public interface ConsentFormDismissListener {

  /**
   * Implementations must accept a null formError, per the annotation.
   */
  interface Callback {

    /** Invoked when a consent form is dismissed. */
    void onDismissed(@Nullable FormError formError);
  }

}
