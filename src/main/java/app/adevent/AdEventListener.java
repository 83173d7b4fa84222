package app.adevent;

import app.report.AdEvent;

/**
 * The ad-event sink: AdEventManager passes each event to one of these (AdEventForwarder, which hands it
 * to NovaAdEventTracker).
 */
public interface AdEventListener {
    void loadConfig();

    void onAdCallShow(AdEvent event);

    void onAdDisabled(AdEvent event);

    void onInitializationReal(String trigger, String toPosition, long fromPositionX, long fromPositionY);

    void onRevenueEvent(AdEvent event);

    void onAdRequest(AdEvent event);

    void onAdImpression(AdEvent event);

    void onAdResponse(AdEvent event);

    void onInitialization(String callerClz);

    void onAdClose(AdEvent event);

    void onInitializationSuccess(String trigger, String byNetwork, long costTime, long scopeNum);

    void onAdReward(AdEvent event);

    void onAdClick(AdEvent event);

    void onAdInventory(AdEvent event);

    void onAdResponseReal(AdEvent event);

    void onAdRequestReal(AdEvent event);
}
