/*
 * Builds one AdData record for each ad object and fills it through setters as the ad moves through
 * configuration, bidding, loading and showing. The instance initializer seeds the record from the
 * subclass's abstract name and slot methods. load then sets the scene and stores the callback
 * before handing off to the subclass's loadAd2.
 */
package app.ads9;

import app.adconfig.AdSlotConfig;
import app.adinfo.AdData;
import app.admodel.AdSourceInfo;
import app.admodel.AdUnit;
import app.cache.RequestCallback;

import java.io.Serializable;
import java.util.Map;

public abstract class BaseAd implements Serializable {
    public RequestCallback adListener;
    public volatile String adUnitId;
    public AdSourceInfo bidResult;
    public AdData adRecord;

    {
        // Runs before any subclass constructor, so the overridden getters called below see the
        // subclass's own fields still at their default values.
        adRecord = new AdData();
        adRecord.setExtra(getNetworkName());
        adRecord.setSourceName(getSlotId());
        adRecord.setSourceId(getProviderName());
    }

    public void setRequestTime(long l) {
        adRecord.setLoadStartTime(l);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AdData getAdRecord() {
        return adRecord;
    }

    public final void load(Map<String, Object> launchOptions, RequestCallback callback) {
        // A "SIZE" option equal to "300x250" forces the 250-high banner scene; a missing map, a
        // missing key or any other size uses getAdType().
        if (launchOptions != null && launchOptions.containsKey("SIZE") && "300x250".equals(launchOptions.get("SIZE"))) {
            adRecord.setScene(AdData.AdType.AD_TYPE_BANNER250.value);
        } else {
            adRecord.setScene(getAdType());
        }
        // Stored before loadAd2 runs, so subclass code can report results through adListener from
        // inside that call.
        adListener = callback;
        adRecord.setLoadEndTime(System.currentTimeMillis());
        loadAd2(launchOptions);
    }

    public abstract String getNetworkName();

    public abstract String getProviderName();

    public abstract String getSlotId();

    public abstract String getAdType();

    public void applyAdData(AdUnit adUnit) {
        // A null unit leaves the record unchanged.
        if (adUnit == null) {
            return;
        }
        adRecord.setNetwork(adUnit.getNetworkName());
        adRecord.setAppId(adUnit.getUrl());
        adRecord.setPrice(adUnit.getEcpm());
        adRecord.setCurrency(adUnit.getExtra());
        adRecord.setLevel(adUnit.getPriority());
    }

    public void setStatusCode(int status) {
        adRecord.setSuccessType(status);
    }

    public abstract void loadAd2(Map<String, Object> launchOptions);

    public void applyBiddingResponse(AdSourceInfo adSourceInfo) {
        adRecord.setAppId(adSourceInfo.getPlacementId());
        adRecord.setPrice(adSourceInfo.getBidPrice());
        adRecord.setCurrency(adSourceInfo.getCurrency());
        // Marks the record as a bidding request, whatever level an earlier applyAdData call may
        // have written.
        adRecord.setLevel(AdData.AdRequestType.AD_REQUEST_TYPE_BIDDING.value);
    }

    public void startRequest(String str) {
        adRecord.setShowTime(System.currentTimeMillis());
        adRecord.setCacheType(str);
    }

    /**
     * Keeps the field and the record's placement id in step; changing adUnitId directly bypasses
     * the record.
     */
    public void setAdUnitId2(String adUnitId) {
        this.adUnitId = adUnitId;
        adRecord.setPlacementId(adUnitId);
    }

    public void setAdSlot(String adSlot) {
        adRecord.setAdId(adSlot);
    }

    public void setSource(String source) {
        adRecord.setAdKey(source);
    }

    public abstract boolean isAvailable();

    public void applyNetworkInfo(AdSlotConfig adSlotConfig) {
        // A null config leaves the record unchanged.
        if (adSlotConfig == null) {
            return;
        }
        adRecord.setCpm(adSlotConfig.getSlotId());
        adRecord.setPlatform(adSlotConfig.getPlatform());
        adRecord.setCacheKey(adSlotConfig.getCacheKey());
        adRecord.setAdUrl(adSlotConfig.getSlotName());
        // The slot name fills both the ad URL and the title fields.
        adRecord.setTitle(adSlotConfig.getSlotName());
        adRecord.setPageUrl(adSlotConfig.getPageUrl());
    }

    public abstract void release();

    /**
     * Drops the listener of a show; ActivityBoundAd has one, the other formats have none.
     */
    public void clearListener() {
    }
}
