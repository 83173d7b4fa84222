package app.report;

import android.os.SystemClock;

import app.tracking.AdEventManager;

/**
 * The ad-event record of one ad (unit, placement, network, show and revenue data). Adapters keep one
 * each ({@code BaseAdAdapter.getReport()}), units pass it on as their ad data, and {@link MetricsSender}
 * turns its state into the AdEventManager events that NovaAdEventTracker reports.
 * <p>
 * The public fields are what the tracker reads; the setters name what they hold:
 * trigger = request id, fromPosition = unit id, packageName = placement id, placementName = ad position,
 * toPosition = mediation id, moduleName = network name, type = ad type, action = show id,
 * container = source, mediationPlacementId / mediationPlacementName = the network's unit / placement id,
 * adRevenue / currency / moduleId = revenue, currency and precision type.
 */
public class AdEvent {
    public String trigger;
    public String fromPosition;
    public String container;
    public String packageName;
    public String type;
    public long timestamp;
    public String toPosition;
    public String action;
    public String moduleName;
    public String resultCode;
    public String disableAction;
    public String placementName;
    public double adRevenue;
    public String currency;
    public int moduleId;
    public String mediationPlacementId;
    public String mediationPlacementName;
    public int toPositionX;
    public int toPositionY;
    public String url;
    public String responseCode;

    public String networkSdkVersion;
    public String adapterVersion;
    public String creativeType;
    public long startTime;
    public long endTime;
    public long showStartTime;
    public long showTime;
    public long closeTime;

    public void setRequestId(String requestId) {
        trigger = requestId;
    }

    public void setUnitId(String unitId) {
        fromPosition = unitId;
    }

    public String getUnitId() {
        return fromPosition;
    }

    public void setPlacementId(String placementId) {
        packageName = placementId;
    }

    public String getPlacementId() {
        return packageName;
    }

    public void setMediationId(String mediationId) {
        toPosition = mediationId;
    }

    public void setNetworkName(String networkName) {
        moduleName = networkName;
    }

    public void setAdType(String adType) {
        type = adType;
    }

    public String getAdType() {
        return type;
    }

    public void setShowId(String showId) {
        action = showId;
    }

    public void setSource(String source) {
        container = source;
    }

    public void setNetworkUnitId(String networkUnitId) {
        mediationPlacementId = networkUnitId;
    }

    public void setNetworkPlacementId(String networkPlacementId) {
        mediationPlacementName = networkPlacementId;
    }

    public void setRevenue(double revenue) {
        adRevenue = revenue;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPrecisionType(int precisionType) {
        moduleId = precisionType;
    }

    public void setNetworkSdkVersion(String networkSdkVersion) {
        this.networkSdkVersion = networkSdkVersion;
    }

    public void setAdapterVersion(String adapterVersion) {
        this.adapterVersion = adapterVersion;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setShowStartTime(long showStartTime) {
        this.showStartTime = showStartTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    /**
     * Sends an ad's record as the AdEventManager event of each step: load results of the adapter, show
     * start/failure, impression, click, reward, close, and paid revenue. Times are elapsedRealtime.
     */
    public static class MetricsSender {

        /** The adapter filled: ad_response_real with code 200 and the load time. */
        public void sendLoadSuccess(AdEvent event) {
            event.resultCode = "200";
            event.timestamp = event.endTime;
            event.toPositionY = (int) (event.endTime - event.startTime);
            AdEventManager.obtain().onAdResponseReal(event);
        }

        /** The adapter failed: ad_response_real with the error code and the load time. */
        public void sendLoadFailure(AdEvent event, int code, String message) {
            event.resultCode = String.valueOf(code);
            event.url = message;
            event.timestamp = event.endTime;
            event.toPositionY = (int) (event.endTime - event.startTime);
            AdEventManager.obtain().onAdResponseReal(event);
        }

        /** A show was asked for: ad_call_show with code 0. */
        public void trackShowStart(AdEvent event) {
            event.resultCode = "0";
            event.timestamp = event.showStartTime > 0 ? event.showStartTime : SystemClock.elapsedRealtime();
            AdEventManager.obtain().onAdCallShow(event);
        }

        /** A show could not start: ad_call_show with the error code. */
        public void trackShowFailed(AdEvent event, int code, String message) {
            event.resultCode = String.valueOf(code);
            event.url = message;
            event.timestamp = SystemClock.elapsedRealtime();
            AdEventManager.obtain().onAdCallShow(event);
        }

        /** Impression: ad_impression with the time from the show call to the impression. */
        public void trackShown(AdEvent event) {
            event.resultCode = "0";
            event.timestamp = event.showTime;
            event.toPositionY = event.showStartTime > 0 ? (int) (event.showTime - event.showStartTime) : 0;
            AdEventManager.obtain().onAdImpression(event);
        }

        public void trackClick(AdEvent event) {
            event.timestamp = SystemClock.elapsedRealtime();
            AdEventManager.obtain().onAdClick(event);
        }

        public void trackRewardEarned(AdEvent event) {
            event.timestamp = SystemClock.elapsedRealtime();
            AdEventManager.obtain().onAdReward(event);
        }

        public void trackClose(AdEvent event) {
            event.timestamp = event.closeTime > 0 ? event.closeTime : SystemClock.elapsedRealtime();
            AdEventManager.obtain().onAdClose(event);
        }

        /**
         * One paid impression: a revenue event for the user (the Adjust id), carrying the ad's unit,
         * placement, mediation and network with the network placement the revenue came from. The ad's
         * own record is left as it is.
         */
        public void sendRevenue(AdEvent event, String userId, String impressionId, String networkPlacementId,
                                double revenue, String currency, int precisionType) {
            AdEvent paid = new AdEvent();
            paid.trigger = userId;
            paid.action = impressionId;
            paid.timestamp = System.currentTimeMillis();
            paid.toPosition = event.toPosition;
            paid.moduleName = event.moduleName;
            paid.type = event.type;
            paid.placementName = event.placementName;
            paid.packageName = event.packageName;
            paid.fromPosition = event.fromPosition;
            paid.adRevenue = revenue;
            paid.currency = currency;
            paid.moduleId = precisionType;
            paid.mediationPlacementId = event.mediationPlacementId;
            paid.mediationPlacementName = networkPlacementId;
            AdEventManager.obtain().onRevenueEvent(paid);
        }
    }
}
