package app.consent;

import androidx.annotation.RecentlyNonNull;

/** Used to communicate some information about non-successful outcomes. */
public class FormError {

  /**
   * Callers pass an integer code and a non-null message.
   */
  public FormError(int code, @RecentlyNonNull String message) {

  }
}
