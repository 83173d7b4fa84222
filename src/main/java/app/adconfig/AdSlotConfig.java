package app.adconfig;

import app.admodel.AdUnit;
import app.admodel.AdWaterfall;
import app.admodel.BidSource;

import java.io.Serializable;
import java.util.List;

/**
 * The strategy server's waterfall config for one position id: waterfall groups, fallback units,
 * bid sources and the timeouts BiddingLoader runs them with. Cached by BidManager and persisted
 * with StrategyMapResponse; valid until its expiry time.
 */
public class AdSlotConfig implements Serializable {
    public String slotId;
    public String slotName;
    public String platform;
    public String cacheKey;
    public String pageUrl;
    public long loadTimeout;
    public long bidTimeout;
    public long groupTimeout;
    public boolean biddingFirst;
    public long expireTime;
    public List<AdWaterfall> waterfallGroups;
    public List<AdUnit> fallbackUnits;
    public List<BidSource> bidSources;

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public long getLoadTimeout() {
        return loadTimeout;
    }

    public void setLoadTimeout(long loadTimeout) {
        this.loadTimeout = loadTimeout;
    }

    public long getBidTimeout() {
        return bidTimeout;
    }

    public void setBidTimeout(long bidTimeout) {
        this.bidTimeout = bidTimeout;
    }

    public long getGroupTimeout() {
        return groupTimeout;
    }

    public void setGroupTimeout(long groupTimeout) {
        this.groupTimeout = groupTimeout;
    }

    public boolean isBiddingFirst() {
        return biddingFirst;
    }

    public void setBiddingFirst(boolean biddingFirst) {
        this.biddingFirst = biddingFirst;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public List<AdWaterfall> getWaterfallGroups() {
        return waterfallGroups;
    }

    public void setWaterfallGroups(List<AdWaterfall> waterfallGroups) {
        this.waterfallGroups = waterfallGroups;
    }

    public List<AdUnit> getFallbackUnits() {
        return fallbackUnits;
    }

    public void setFallbackUnits(List<AdUnit> fallbackUnits) {
        this.fallbackUnits = fallbackUnits;
    }

    public List<BidSource> getBidSources() {
        return bidSources;
    }

    public void setBidSources(List<BidSource> bidSources) {
        this.bidSources = bidSources;
    }

    /**
     * Valid while the server's expiry time has not passed.
     */
    public boolean isValid() {
        return System.currentTimeMillis() < expireTime;
    }

    /**
     * Empty when it holds no waterfall group, fallback unit or bid source, so nothing can load.
     */
    public boolean isEmpty() {
        return (waterfallGroups == null || waterfallGroups.isEmpty())
                && (fallbackUnits == null || fallbackUnits.isEmpty())
                && (bidSources == null || bidSources.isEmpty());
    }
}
