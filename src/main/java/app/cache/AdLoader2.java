/*
 * Loads an ad through an AdSource. load subscribes a listener and then calls fetch. On success the
 * listener stores the delivered entry and calls the subclass's onLoaded; on failure it calls
 * onError. isReady then checks that the stored entry holds an available ad.
 */
package app.cache;

import app.ad.core.AdBase;
import app.ad.core.AdError2;

/**
 * AdLoader2 Class.
 */
public abstract class AdLoader2<T extends AdBase> {
    public volatile String placementId;
    public volatile CacheEntry cacheEntry;
    public volatile AdSource source;

    public AdLoader2(String placementId) { this.placementId = placementId; }

    public CacheEntry getCacheEntry() { return cacheEntry; }

    public boolean isReady() { return cacheEntry != null && cacheEntry.getAd() != null
            && cacheEntry.getAd().isAvailable(); }

    public void load(final T ad) {
        final String placementId = ad.placementId;
        // source must be set before load is called. Subscribing before fetch lets a result
        // delivered during fetch reach the listener.
        source.subscribe(new AdListener2() {
            @Override
            public void onLoaded(CacheEntry info) { cacheEntry = info;
                AdLoader2.this.onLoaded(ad); }

            @Override
            public void onFailed(AdError2 error) {onError(ad, error); }
        });
        source.fetch();
    }

    public abstract void onLoaded(final T ad);
    public abstract void onError(final T ad, final AdError2 error);
}
