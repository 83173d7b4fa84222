/*
 * Wraps an AdLoader for one ad unit and relays its results to two optional listeners. loadAd
 * stamps the request and starts a load with the shared adListener. On success the ad is taken from
 * the loader's cache entry; then, inside a runnable passed to AdsManager.runOnMain, a proxy
 * listener is set on the ad and its View goes to the view listener. Later ad events reach the
 * event listener. The getters read the loader's current cache entry and return defaults when
 * anything along the way is null. destroy releases the ad and drops both listeners.
 */
package app.banner;

import android.text.TextUtils;
import android.view.View;

import app.ad.core.AdBase;
import app.ad.core.AdError2;
import app.ad.core.AdErrorFactory;
import app.ad2.BaseAd;
import app.adload.AdListenerProxy;
import app.adload.AdLoadListener;
import app.adload.AdLoader;
import app.cache.CacheEntry;
import app.initsdk.AdsManager;
import app.settings2.AdTimeUtils;

/**
 * One instance serves one ad unit id, which is fixed at construction together with its AdLoader.
 */
public final class BannerAdManager {

    /**
     * The fields are volatile so a value written in one thread, such as inside a loader callback,
     * is seen by another thread, such as the runnable passed to runOnMain.
     */
    public volatile String adUnitId;
    /**
     * Cache entry taken from the loader on each successful load; ad holds the BaseAd read from it.
     */
    public volatile CacheEntry adView;
    public volatile BaseAd ad;
    public volatile AdLoader adLoader;

    public volatile BannerViewListener viewListener;
    public volatile BannerEventListener eventListener;

    /**
     * A single instance goes to the loader in loadAd and is wrapped in an AdListenerProxy for each
     * ad, so load results and ad events all arrive here.
     */
    public final AdLoadListener adListener = new AdLoadListener() {

        @Override
        public void onAdLoaded() {
            // When the cache entry holds no ad, the load is reported as error 1011.
            adView = adLoader.getCacheEntry();
            ad = (BaseAd) adView.getAd();
            if (ad == null) {
                AdError2 error = AdErrorFactory.createWithNetwork("1011", "", "");
                onAdLoadError(error);
                return;
            }
            // Setting the ad's listener and fetching its View both run inside this runnable, not
            // directly in the load callback.
            AdsManager.getInstance().runOnMain(new Runnable() {
                @Override
                public void run() {
                    ad.setListener(new AdListenerProxy(adListener, ad));
                    final View view = ad.getView();
                    // The view listener may never have been set, or destroy may have cleared it,
                    // so the View is then dropped.
                    if (viewListener != null) {
                        viewListener.onBannerViewReady(view);
                    }
                }
            });
        }

        @Override
        public void onAdLoadError(final AdError2 error) {
            // Failures from the loader and the empty-entry case above both end here; nothing is
            // reported without a view listener.
            if (viewListener != null) {
                viewListener.onBannerError(error);
            }
            return;
        }

        @Override
        public void onAdShown(final BaseAd ad) {
            if (eventListener != null) {
                eventListener.onAdLoaded();
            }
        }

        @Override
        public void onAdClicked(final BaseAd ad) {
            if (eventListener != null) {
                eventListener.onBannerClick();
            }
        }

        @Override
        public void onAdFailed(final BaseAd ad) {
            if (eventListener != null) {
                eventListener.onAdFailed();
            }
        }

        @Override
        public void onAdVisibilityChanged(BaseAd ad, boolean visible) {
            // Visibility changes are forwarded only when the registered event listener also
            // implements BannerVisibilityListener; a plain BannerEventListener never sees them.
            if (eventListener != null && eventListener instanceof BannerVisibilityListener) {
                ((BannerVisibilityListener) eventListener).onVisibilityChanged(visible);
            }
        }
    };

    public BannerAdManager(String adUnitId) {
        this.adUnitId = adUnitId;
        this.adLoader = new AdLoader(this.adUnitId);
    }

    /**
     * The ad's listener is cleared before release, and both listeners are then set to null, so
     * later calls into adListener find no listener and report nothing.
     */
    public final void destroy() {
        if (ad != null) {
            ad.setListener(null);
            ad.release();
        }
        viewListener = null;
        eventListener = null;
    }

    /**
     * Each getter rereads the loader's current cache entry rather than the ad field. Catching
     * NullPointerException covers a null entry, ad or record at any step; here the fallback is
     * "USD".
     */
    public final String getCurrency() {
        try {
            return adLoader.getCacheEntry().getAd().getAdRecord().getCurrency();
        } catch (NullPointerException e) {
            return "USD";
        }
    }

    public final String getAdvertiser() {
        try {
            return adLoader.getCacheEntry().getAd().getNetworkName();
        } catch (NullPointerException e) {
            return null;
        }
    }

    public final String getCampaign() {
        try {
            return adLoader.getCacheEntry().getAd().getSlotId();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * A record level of 1 gives 3; any other level, or a missing record, gives 0.
     */
    public final int getAdType() {
        try {
            return adLoader.getCacheEntry().getAd().getAdRecord().getLevel() == 1 ? 3 : 0;
        } catch (NullPointerException e) {
            return 0;
        }
    }

    public final double getPrice() {
        try {
            // The record price is divided by 1000, so a stored price of 2500 yields 2.5; a missing
            // entry yields 0.
            return 0D + adLoader.getCacheEntry().getAd().getAdRecord().getPrice() / 1000.0;
        } catch (NullPointerException e) {
            return 0D;
        }
    }

    /**
     * An empty unit id reports error 1001 to the view listener and loads nothing. placementId is set to the current
     * timestamp before each load. The argument must be a BannerAdRequest.
     */
    public final void loadAd(final AdBase adRequest) {
        if (TextUtils.isEmpty(adUnitId)) {
            if (viewListener != null) {
                AdError2 error = AdErrorFactory.create("1001");
                viewListener.onBannerError(error);
            }
            return;
        }
        // The request is cast to BannerAdRequest, so any other AdBase subtype throws
        // ClassCastException here.
        if (adLoader != null) {
            adRequest.placementId = AdTimeUtils.generateId();
            adLoader.load((BannerAdRequest) adRequest, adListener);
        }
    }

    /**
     * If an ad is already loaded, a fresh proxy around adListener is installed on it right away.
     */
    public final void setEventListener(final BannerEventListener eventListener) {
        this.eventListener = eventListener;
        if (ad != null) {
            ad.setListener(new AdListenerProxy(adListener, ad));
        }
    }

    public final void setViewListener(final BannerViewListener viewListener) {
        this.viewListener = viewListener;
    }

}
