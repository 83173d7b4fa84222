/*
 * Sends revenue events to the Adjust SDK through one lazily built instance. The token and
 * placement fields start null and are filled in from outside. Each tracking method does nothing
 * while its event token is empty, so nothing is sent until a token is set. The first-interstitial
 * event is sent at most once, guarded by a persisted flag.
 */
package app.tracking;

import android.text.TextUtils;

import app.admanager.AdManager;
import app.prefs.PrefsUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public final class AdjustTracker {

  /**
   * Double-checked locking in getInstance relies on this being volatile, so other threads see a
   * fully built object.
   */
  public volatile static AdjustTracker instance = null;

  public volatile String interEventToken = null;

  public volatile String revenueEventToken = null;

  /**
   * Read as a comma-terminated list; a placement matches only when followed by a comma.
   */
  public volatile String interPlacementIds = null;

  public AdjustTracker() {

  }

  public static AdjustTracker getInstance() {
    if (instance == null) {
      synchronized (AdjustTracker.class) {
        if (instance == null) {
          instance = new AdjustTracker();
        }
      }
    }
    return instance;
  }

  /****************************************************
   *************** 外部调用方法 **********************/

  public final void trackFirstInterstitial(String placement, double value, String currency) {
    if (TextUtils.isEmpty(interEventToken)) return;
    // The flag lives in the "nova_config" preferences, so once set it blocks this event until that
    // storage is cleared.
    if (PrefsUtils.getBoolean(AdManager.getAppContext(), "nova_config", "first_inter_showed", false)) return;
    // Matching looks for placement plus a comma: with list "a,b," placement "b" matches, while
    // with "a,b" it does not.
    if (!TextUtils.isEmpty(interPlacementIds) && interPlacementIds.contains(placement.concat(","))) {
      // The flag is stored before the event is sent, so a second call cannot send it twice.
      PrefsUtils.putBoolean(AdManager.getAppContext(), "nova_config", "first_inter_showed", true);
      AdjustEvent event = new AdjustEvent(interEventToken);
      event.setRevenue(value, currency);
      Adjust.trackEvent(event);
    }
  }

  /**
   * Every call with a token sends an Adjust event with this revenue and currency.
   */
  public final void trackRevenue(String placement, double value, String currency) {
    if (TextUtils.isEmpty(revenueEventToken)) return;
    AdjustEvent event = new AdjustEvent(revenueEventToken);
    event.setRevenue(value, currency);
    Adjust.trackEvent(event);
  }
}
