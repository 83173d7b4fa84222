/*
 * Holds a loaded ad and its identifier, plus a creation time and a lifetime. isFresh is true while
 * less than ttl milliseconds have passed since construction; the default ttl is 1000*60*20 =
 * 1,200,000 ms.
 */
package app.cache;

import java.io.Serializable;

import app.ads9.AdIdentifier;
import app.ads9.BaseAd;

/**
 * CacheEntry Class 缓存条目.
 */
public final class CacheEntry implements Serializable {
    public volatile AdIdentifier info;
    public volatile BaseAd ad;
    public long ttl = 1000L * 60 * 20;
    public volatile long timestamp = System.currentTimeMillis();

    public CacheEntry(String adUnitId) { }

    public AdIdentifier getInfo() { return info; }
    public BaseAd getAd() { return ad; }
    public boolean isFresh() { return System.currentTimeMillis() - timestamp < ttl; }

    public void setInfo(AdIdentifier info) { this.info = info; }
    public void setAd(BaseAd ad) { this.ad = ad; }
    /**
     * A ttl of 0 keeps the current value. Any other value, including a negative one, replaces it.
     */
    public void setTtl(long ttl) { if (ttl != 0) this.ttl = ttl; }
}
