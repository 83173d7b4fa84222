package app.consent;

import androidx.annotation.RecentlyNonNull;

/** A callback that handles ConsentForm load failures. */
public interface LoadFailureListener {

  /** Invoked when the form load results in a failure. */
  void onConsentFormLoadFailure(@RecentlyNonNull FormError formError);
}
