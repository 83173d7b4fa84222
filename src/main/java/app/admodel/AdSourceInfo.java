/*
 * Describes one ad source offer: placement, bid price and currency, bid info, creative, click,
 * landing and tracking URLs, title, an expiry timeout and the cache entry holding the loaded ad.
 * Callers fill it through its setters and read it through its getters. Two getters substitute
 * defaults: getCurrency for a missing currency and getTimeout for a zero timeout. So readers of
 * those two values never see an empty currency or a zero timeout.
 */
package app.admodel;

import android.text.TextUtils;

import app.cache.CacheEntry;

public class AdSourceInfo {
    public String placementId;
    public double bidPrice;
    /**
     * Bid name and URL for this source, as held by KbsBidInfo; may stay null when no bid info was
     * set.
     */
    public KbsBidInfo bidInfo;
    public String landingPage;
    public String clickUrl;
    public String creativeUrl;
    public String trackingUrl;
    public String title;
    /**
     * Milliseconds, read through getTimeout, where 0 stands for the default rather than an
     * immediate expiry.
     */
    public long timeout;
    /**
     * Null or empty here means the default currency returned by getCurrency.
     */
    public String currency;
    /**
     * Cache entry for the loaded ad that this source offer refers to; null until setAdInstance is
     * called.
     */
    public CacheEntry adInstance;

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public void setBidPrice(double bidPrice) {
        this.bidPrice = bidPrice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreativeUrl() {
        return creativeUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getLandingPage() {
        return landingPage;
    }

    public KbsBidInfo getBidInfo() {
        return bidInfo;
    }

    public CacheEntry getAdInstance() {
        return adInstance;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * TextUtils.isEmpty covers both null and the empty string, so a source that never set a
     * currency reports USD.
     */
    public String getCurrency() {
        if (TextUtils.isEmpty(currency))
            return "USD";
        return currency;
    }

    /**
     * A timeout of 0 becomes 20 * 60 * 1000 = 1,200,000 ms, twenty minutes; any other value,
     * including a negative one, is returned unchanged.
     */
    public long getTimeout() {
        return timeout == 0 ? 20 * 60 * 1000 : timeout;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public double getBidPrice() {
        return bidPrice;
    }

    public String getTitle() {
        return title;
    }

    public void setUnused1(String unused1) {}

    public void setUnused2(String unused2) {}

    public void setUnused3(String unused3) {}

    public void setUnused4(int unused4) {}

    public void setUnused5(int unused5) {}

    public void setUnused6(String unused6) {}

    public void setUnused7(String unused7) {}

    public void setUnused8(String unused8) {}

    public void setUnused9(int unused9) {}

    public void setUnused10(String unused10) {}

    public void setUnused11(String unused11) {}

    public void setUnused12(boolean unused12) {}

    public void setUnused13(double unused13) {}

    public void setCreativeUrl(String creativeUrl) {
        this.creativeUrl = creativeUrl;
    }

    public void setUnused14(String unused14) {}

    public void setUnused15(String unused15) {}

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setUnused16(String unused16) {}

    public void setUnused17(String unused17) {}

    public void setUnused18(String unused18) {}

    public void setLandingPage(String landingPage) {
        this.landingPage = landingPage;
    }

    public void setUnused19(int unused19) {}

    public void setUnused20(String unused20) {}

    public void setUnused21(String unused21) {}

    public void setUnused22(String unused22) {}

    public void setUnused23(String unused23) {}

    public void setUnused24(String unused24) {}

    public void setUnused25(String unused25) {}

    public void setUnused26(String unused26) {}

    public void setUnused27(String unused27) {}

    public void setUnused28(String unused28) {}

    public void setUnused29(String unused29) {}

    public void setBidInfo(KbsBidInfo bidInfo) {
        this.bidInfo = bidInfo;
    }

    public void setAdInstance(CacheEntry adInstance) {
        this.adInstance = adInstance;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * The class has no superclass of its own, so this is Object.toString: the class name and
     * identity hash, not the field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
