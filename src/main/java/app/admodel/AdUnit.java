/*
 * Describes one ad unit within a waterfall: network, unit id, source name, eCPM, URL, extra data,
 * priority, an attached cache entry and an expiry timeout. Its natural order runs by eCPM from
 * highest to lowest, so sorting a list of units puts the best-paying unit first. Priority plays no
 * part in that order.
 */
package app.admodel;

import java.io.Serializable;

import app.cache.CacheEntry;

/**
 * 广告单元 实体类
 */
public class AdUnit implements Serializable, Comparable<AdUnit> {

    public String networkName;

    public String adUnitId;

    public String sourceName;

    public double ecpm;
    public String url;
    public String extra;
    public int priority;

    public CacheEntry adInstance;

    public long timeout; // 默认20分钟

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public CacheEntry getAdInstance() {
        return adInstance;
    }

    public void setAdInstance(CacheEntry adInstance) {
        this.adInstance = adInstance;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    /**
     * 0 maps to 20 * 60 * 1000 = 1,200,000 ms; any other stored value, even a negative one, comes
     * back as is.
     */
    public long getTimeout() {
        return timeout == 0 ? 20 * 60 * 1000 : timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * Subtracts this eCPM from the other's and returns only the sign, which gives descending
     * order. With this at 1.0 and o at 2.5, the difference 1.5 is positive, so this unit sorts
     * after o. A NaN on either side makes both tests false and returns -1.
     */
    @Override
    public int compareTo(AdUnit o) {
        final double value = o.ecpm - this.ecpm;
        if (value > 0) {
            return 1;
        } else if (value == 0) {
            return 0;
        }else {
            return -1;
        }
    }

    /**
     * Resolves to Object.toString, so only the class name and identity hash are printed.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public void setUnused1(String unused1) {}

    public void setUnused2(double unused2) {}

    public void setUnused3(String unused3) {}

    public void setUnused4(String unused4) {}
}
