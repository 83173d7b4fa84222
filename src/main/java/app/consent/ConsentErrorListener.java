package app.consent;

import androidx.annotation.RecentlyNonNull;

/** A callback that handles errors. */
public interface ConsentErrorListener {

  /** Invoked when an error occurs. */
  void onError(@RecentlyNonNull FormError formError);
}
