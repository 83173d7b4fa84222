/*
 * Fills one shared AdData event per request and hands it to AdEventTracker once the outcome is
 * known. A caller first calls reportInit, reportStrategy or reportBidRequest to stamp the start
 * time, config type, trigger type and endpoint URL. It then passes the server response to a result
 * method, which classifies it as error, empty or success and finishes through reportEnd.
 * Subclasses decide what reportSuccess and reportError do with the outcome.
 */
package app.bidding2;

import app.strategy.BidListResponse;
import app.strategy.StrategyMapResponse;
import app.ad.core.AdError2;
import app.ad.core.AdErrorFactory;
import app.adinfo.AdData;
import app.adinfo.AdEventTracker;
import app.admodel.AdResponse;
import app.settings2.PrefsStore;

public abstract class BidEventReporter {

    /**
     * Every report method overwrites fields on this single event, so a second request on the same
     * instance replaces the first one's fields before they are tracked.
     */
    public final AdData event = new AdData();

    public abstract void reportSuccess(Object result);

    public abstract void reportError(AdError2 error);

    /**
     * The endpoint URL for the request is stored in the event's request id field, here and in the
     * two methods below.
     */
    public void reportInit() {
        event.setLoadStartTime(System.currentTimeMillis());
        event.setBidToken(((AdData.AdConfigType) null).AD_CONFIG_TYPE_INIT.value);
        event.setTagId(((AdData.AdTriggerType) null).AD_TRIGGER_TYPE_LOAD.value);
        event.setRequestId(DeviceInfoProvider.getInstance().getInitUrl());
    }

    public void reportStrategy(String strategyId, boolean isPreload) {
        event.setLoadStartTime(System.currentTimeMillis());
        event.setBidToken(((AdData.AdConfigType) null).AD_CONFIG_TYPE_STRATEGY.value);
        event.setCpm(strategyId);
        // Preload strategy requests get the preload trigger; all others get the load trigger.
        event.setTagId((isPreload ? ((AdData.AdTriggerType) null).AD_TRIGGER_TYPE_PRELOD : ((AdData.AdTriggerType) null).AD_TRIGGER_TYPE_LOAD).value);
        event.setRequestId(DeviceInfoProvider.getInstance().getWaterfallUrl());
    }

    public void reportBidRequest(String token, String bidPrice) {
        event.setLoadStartTime(System.currentTimeMillis());
        event.setBidToken(((AdData.AdConfigType) null).AD_CONFIG_TYPE_BIDDING.value);
        event.setCpm(token);
        event.setAdUrl(bidPrice);
        event.setTagId(((AdData.AdTriggerType) null).AD_TRIGGER_TYPE_LOAD.value);
        event.setRequestId(DeviceInfoProvider.getInstance().getBidUrl());
    }

    /**
     * A non-zero code turns the response status into an error. A zero code with a null or empty
     * config map is reported as error "1024". Only a non-empty map counts as success, and in that
     * case the event is tracked before reportSuccess runs.
     */
    public void reportBidResult(StrategyMapResponse mapResponse) {
        if (mapResponse.getCode() != 0) {
            AdError2 error = mapResponse.getStatus().toAdError();
            reportError(error);
            reportEnd("200", error.getCode());
        } else if (mapResponse.getConfigs() == null || mapResponse.getConfigs().isEmpty()) {
            AdError2 error = AdErrorFactory.create("1024");
            reportError(error);
            reportEnd("200", "1024");
        } else {
            reportEnd("200", "200");
            reportSuccess(mapResponse);
        }
    }

    public void reportLoadResult(AdResponse adResponse) {
        //请求失败
        if (adResponse.getCode() != 0) {
            AdError2 error2 = adResponse.getStatus().toAdError();
            reportError(error2);
            reportEnd("200", error2.getCode());
        }
        else if (adResponse.getAdSources() == null || adResponse.getAdSources().isEmpty()) {
            reportError(AdErrorFactory.create("1024"));
            reportEnd("200", "1024");
        } else {
            reportEnd("200", "200");
            reportSuccess(adResponse.getAdSources());
        }
    }

    /**
     * Uses the same classification as reportBidResult. On success the response is also saved
     * through PrefsStore unless test mode is on, so test-mode responses are not stored.
     */
    public void reportPreloadResult(BidListResponse response) {
        if (response.getCode() != 0) {
            AdError2 error2 = response.getStatus().toAdError();
            reportError(error2);
            reportEnd("200", error2.getCode());
        }
        else if (response.getConfigs() == null || response.getConfigs().isEmpty()) {
            reportError(AdErrorFactory.create("1024"));
            reportEnd("200", "1024");
        } else {
            reportEnd("200", "200");
            if (!DeviceInfoProvider.getInstance().isTest())
                PrefsStore.saveObject(response);
            reportSuccess(response.getConfigs());
        }
    }

    /**
     * Reports error "1020" and tracks the event under the caller's ad key instead of "200".
     */
    public void reportFailure(String adKey) {
        reportError(AdErrorFactory.create("1020"));
        reportEnd(adKey, "1020");
    }

    /**
     * Each result method ends here exactly once on every branch, so the event is sent once per
     * result call.
     */
    public void reportEnd(String key, String name) {
        event.setAdKey(key);
        event.setAdName(name);
        AdEventTracker.getInstance().track(event);
    }
}
