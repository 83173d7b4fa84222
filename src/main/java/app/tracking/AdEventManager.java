/*
 * Process-wide entry point for ad events: callers use obtain() and call the method named after the
 * event. Each method passes its arguments straight to one AdEventListener fixed at construction,
 * an AdEventForwarder, which passes them on to a NovaAdEventTracker. That tracker applies the
 * remote switch and sampling.
 */
package app.tracking;

import app.report.AdEvent;
import app.adevent.AdEventListener;

public final class AdEventManager {
  /**
   * Holder idiom: instance is created when InstanceHolder is first initialized, on the first
   * obtain(), and JVM class initialization makes that creation happen once across threads.
   */
  public static class InstanceHolder {
    public static final AdEventManager instance = new AdEventManager();
    public static AdEventManager getInstance() {
      return instance;
    }
  }

  public static AdEventManager obtain() { return InstanceHolder.getInstance(); }

  /**
   * Set once in the private constructor. Because it is always an AdEventForwarder, building the
   * manager also builds the tracker and loads its config.
   */
  public final AdEventListener eventListener;
  private AdEventManager() {
    eventListener = new AdEventForwarder();
  }

  public final void onAdClick(AdEvent adEvent) { eventListener.onAdClick(adEvent); }

  public final void onAdClose(AdEvent adEvent) { eventListener.onAdClose(adEvent); }

  public final void onAdDisabled(AdEvent adEvent) { eventListener.onAdDisabled(adEvent); }

  public final void onAdImpression(AdEvent adEvent) { eventListener.onAdImpression(adEvent); }

  public final void onAdCallShow(AdEvent adEvent) { eventListener.onAdCallShow(adEvent); }

  public final void onAdRequestReal(AdEvent adEvent) { eventListener.onAdRequestReal(adEvent); }

  public final void onAdResponseReal(AdEvent adEvent) { eventListener.onAdResponseReal(adEvent); }

  public final void onAdRequest(AdEvent adEvent) { eventListener.onAdRequest(adEvent); }

  public final void onAdResponse(AdEvent adEvent) { eventListener.onAdResponse(adEvent); }

  public final void onRevenueEvent(AdEvent adEvent) { eventListener.onRevenueEvent(adEvent); }

  public final void onAdReward(AdEvent adEvent) { eventListener.onAdReward(adEvent); }

  public final void onAdInventory(AdEvent adEvent) { eventListener.onAdInventory(adEvent); }

  /**
   * The four values pass through in order; the tracker reads them as caller, network, cost time
   * and scope number.
   */
  public final void onInitializationReal(String trigger, String toPosition, long fromPositionX, long fromPositionY) { eventListener.onInitializationReal(trigger, toPosition, fromPositionX, fromPositionY); }

  /**
   * These parameter names differ from the listener's (trigger, byNetwork, costTime, scopeNum), but
   * the values pass by position.
   */
  public final void onInitializationSuccess(String trigger, String toPosition, long fromPositionX, long fromPositionY) { eventListener.onInitializationSuccess(trigger, toPosition, fromPositionX, fromPositionY); }

  public final void onInitialization(String trigger) { eventListener.onInitialization(trigger); }

  /**
   * Re-runs the tracker's config load, which may flip the enabled switch and redraw the sampling
   * flags.
   */
  public final void loadConfig() { eventListener.loadConfig(); }
}
