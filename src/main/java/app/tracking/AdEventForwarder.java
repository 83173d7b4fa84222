/*
 * Implements AdEventListener by passing every callback, unchanged, to one NovaAdEventTracker that
 * it creates and owns. Creating that tracker runs its loadConfig right away, so the remote switch
 * and the sampling flags are set before the first event arrives. No filtering or reordering
 * happens at this layer; gating belongs to the tracker.
 */
package app.tracking;

import app.report.AdEvent;
import app.adevent.AdEventListener;

public final class AdEventForwarder implements AdEventListener {
  /**
   * Owned one-to-one by this forwarder; this is its only listener here.
   */
  public final NovaAdEventTracker tracker = new NovaAdEventTracker();

  @Override
  public final void loadConfig() { tracker.loadConfig(); }

  @Override
  public final void onAdCallShow(AdEvent event) { tracker.onAdCallShow(event); }

  @Override
  public final void onAdDisabled(AdEvent event) { tracker.onAdDisabled(event); }

  @Override
  public final void onInitializationReal(String trigger, String toPosition, long fromPositionX, long fromPositionY) { tracker.onInitializationReal(trigger, toPosition, fromPositionX, fromPositionY); }

  @Override
  public final void onRevenueEvent(AdEvent event) { tracker.onRevenueEvent(event); }

  @Override
  public final void onAdRequest(AdEvent event) { tracker.onAdRequest(event); }

  @Override
  public final void onAdImpression(AdEvent event) { tracker.onAdImpression(event); }

  @Override
  public final void onAdResponse(AdEvent event) { tracker.onAdResponse(event); }

  @Override
  public final void onInitialization(String callerClz) { tracker.onInitialization(callerClz); }

  @Override
  public final void onAdClose(AdEvent event) { tracker.onAdClose(event); }

  /**
   * The same positional order applies: trigger, network, cost time and scope number.
   */
  @Override
  public final void onInitializationSuccess(String trigger, String byNetwork, long costTime, long scopeNum) { tracker.onInitializationSuccess(trigger, byNetwork, costTime, scopeNum); }

  @Override
  public final void onAdReward(AdEvent event) { tracker.onAdReward(event); }

  @Override
  public final void onAdClick(AdEvent event) { tracker.onAdClick(event); }

  @Override
  public final void onAdInventory(AdEvent event) { tracker.onAdInventory(event); }

  @Override
  public final void onAdResponseReal(AdEvent event) { tracker.onAdResponseReal(event); }

  @Override
  public final void onAdRequestReal(AdEvent event) { tracker.onAdRequestReal(event); }

}
