/*
 * Base for typed loaders that fetch an ad through a subclass-made AdRequest2 and later claim the
 * result from AdCache. load records the ad id from the params and clears any previous ad. The
 * fetcher then stores the loaded wrapper in AdCache under that id, and getCachedAd takes it out on
 * first access and keeps it.
 */
package app.adcache;

import app.report.AdEvent;

public abstract class AdLoader2<T extends AdRequestParams> {
    public app.ads11.AdWrapper cachedAd;
    public String adId;
    public String placement;
    public final Object lock;
    public String cacheKey;

    public AdLoader2(String str) {
        // The key given at construction is passed to the fetcher's load, where it becomes the
        // placement id.
        this.cacheKey = str;
        this.lock = new Object();
    }

    public abstract AdRequest2 createFetcher(T t);

    public app.ads11.AdWrapper getCachedAd() {
        if (this.cachedAd == null) {
            // Taking removes the wrapper from the shared cache, so only the first caller with this
            // id gets it; isReady and getAdInfo see the ad only after this has run.
            this.cachedAd = AdCache.getInstance().takeAd(this.adId);
        }
        return this.cachedAd;
    }

    public Object getLock() {
        return this.lock;
    }

    public String getAdId() {
        return this.adId;
    }

    public AdEvent getAdInfo() {
        if (this.cachedAd != null) {
            app.ads11.BaseAdAdapter adapter = this.cachedAd.getAdapter();
            return adapter.getReport();
        }
        return null;

    }

    public boolean isReady() {
        return this.cachedAd != null && this.cachedAd.getAdapter() != null
                && this.cachedAd.getAdapter().isAvailable();

    }

    public final void startLoad(T t) {
        AdRequest2 adController = createFetcher(t);
        adController.load(this.cacheKey, t);
    }

    public void setAdId(String str) {
        this.adId = str;
    }

    public void setPlacement(String str) {
        this.placement = str;
    }

    public void load(T requestParams) {
        this.adId = requestParams.adId;
        // Cleared so that getCachedAd fetches the new result instead of returning the previous ad.
        this.cachedAd = null;
        startLoad(requestParams);
    }
}
