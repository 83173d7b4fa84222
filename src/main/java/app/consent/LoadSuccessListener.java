package app.consent;

import androidx.annotation.RecentlyNonNull;

/** A callback that handles ConsentForm load successes. */
public interface LoadSuccessListener {

  /** Invoked when the consent form loads successfully. */
  void onConsentFormLoadSuccess(@RecentlyNonNull ConsentFormDismissListener consentForm);
}
