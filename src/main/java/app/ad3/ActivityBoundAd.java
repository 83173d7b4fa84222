/*
 * Base for ads shown on an Activity: show stores the listener before calling the subclass's
 * doShow, and clearListener sets it back to null.
 */
package app.ad3;

import android.app.Activity;

import app.ads9.BaseAd;

public abstract class ActivityBoundAd extends BaseAd {

  public InterstitialListener listener;

  public void clearListener() {
    this.listener = null;
  }

  public abstract void doShow(Activity activity);

  public final void show(Activity activity, InterstitialListener listener) {
    this.listener = listener;
    doShow(activity);
  }

  @Override public String getAdType() {
    return "1";
  }
}
