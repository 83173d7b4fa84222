/*
 * Loads and shows interstitial ads and decides which cached ad to use. Each public entry point
 * first re-checks listener readiness and the strategy flags, reporting the reason that fails. It
 * then either uses an available ad, or starts a network load whose callback shows the ad or falls
 * back to whatever became available meanwhile. With usePriority, StrategyManager.load also refills
 * the strategy units. Closing a shown ad, or a failed show, goes through onAdDismissed, which
 * destroys the ad and may schedule a delayed refill.
 */
package app.ad;

import android.annotation.SuppressLint;
import android.os.Handler;

import app.ads11.AdError2;
import app.ads10.AdRequest2;
import app.ads10.BaseAd;
import app.ads10.Interstitial;
import app.ads10.InterstitialListener;
import app.ads10.ShowInfo;
import app.admanager.AdManager;
import app.config.AdUnitStrategy;
import app.config.AppStrategy;
import app.net.ChannelRegistry;
import app.util.IdGenerator;

import java.util.Collections;
import java.util.List;

/**
 * Loads and shows interstitials. Priority placements from AdSdk.init, then strategy placements,
 * win over the requested placement whenever one of them is cached, unless usePriority is false.
 */
@SuppressLint("LongLogTag")
public class InterstitialLoader extends BaseAdLoader {

    /**
     * Double-checked lazy singleton; volatile makes the fully constructed instance visible to
     * other threads.
     */
    public static volatile InterstitialLoader instance;
    /**
     * Null means there are no priority placements. Entries are checked in list order, so the first
     * one with a loaded ad wins.
     */
    public static List<String> priorityPlacements;

    /**
     * These static bridges let the anonymous callbacks below reach instance methods through an
     * explicit loader reference.
     */
    public static boolean checkAvailable(InterstitialLoader loader, String placement, boolean usePriority) {
        return loader.isAvailable(placement, usePriority);
    }

    public static void dismiss(InterstitialLoader loader, Interstitial ad) {
        loader.onAdDismissed(ad);
    }

    public static InterstitialLoader getInstance() {
        if (instance == null) {
            synchronized (InterstitialLoader.class) {
                if (instance == null) {
                    instance = new InterstitialLoader();
                }
            }
        }
        AdSdk.warmUp();
        return instance;
    }

    @Override
    public boolean isCached(String placement) {
        if (AdManager.getInstance().getAdListener() != null && !AdManager.getInstance().getAdListener().isReady()) {
            return false;
        }
        if (!AppStrategy.getInstance().isNovaEnabled()) {
            return false;
        }
        if (!AdUnitStrategy.getInstance().isPlacementEnabled(placement)) {
            return false;
        }
        return isAvailable(placement, true);
    }

    /**
     * canLoad reports its own failures. With priority on, any loaded priority placement makes this
     * false after a cache-hit report. For example, with priority [A, B] and B loaded, canShow(X,
     * true) is false. Strategy units are not consulted here.
     */
    public boolean canShow(String placementId, boolean usePriority) {
        if (!super.canLoad(placementId)) {
            return false;
        } else if (!usePriority) {
            return true;
        } else if (priorityPlacements == null) {
            return true;
        } else {
            for (String pid : priorityPlacements) {
                if (app.ads10.AdManager.getInstance().hasLoaded(pid)) {
                    reportCacheHit(placementId);
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Shows only when tryShowCached finds a cache hit, and then always with priority on. Each
     * failure path calls onAdFailed exactly once.
     */
    public void show(String placement, AdListener2 listener2) {
        if (AdManager.getInstance().getAdListener() != null && !AdManager.getInstance().getAdListener().isReady()) {
            if (listener2 != null) {
                listener2.onAdFailed();
            }
        } else if (tryShowCached(placement)) {
            showAd(placement, true, listener2);
        } else {
            if (listener2 != null) {
                listener2.onAdFailed();
            }
        }
    }

    /**
     * 关闭广告页
     */
    public final void onAdDismissed(Interstitial ad) {
        // After a top eCPM ad closes with auto supply on, waits 1 s, then refills strategy
        // placements. It refills only while an activity is current and nothing is cached. new
        // Handler() needs a Looper on the calling thread.
        // A top eCPM ad is one loaded for a strategy placement (the "i_h_us" units).
        if (StrategyManager.getInstance().units.contains(ad.getPlacement()) && AppStrategy.getInstance().isTopEcpmAutoSupply()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AdManager.getInstance().getCurrentActivity() != null) {
                        if (StrategyManager.getInstance().hasCachedAd()) {
                            return;
                        }
                        StrategyManager.getInstance().load();
                    }
                }
            }, 1000);
        }
        // The ad is destroyed whether or not a refill was scheduled; the delayed task reads only
        // StrategyManager, not this ad.
        ad.destroy();
    }

    /**
     * Lookup order is: priority placements in list order, then the first strategy unit with an
     * interstitial, then the requested placement. Returns null when none of them yields an ad.
     */
    public final Interstitial findCachedAd(String placement) {
        if (priorityPlacements != null) {
            for (String pid : priorityPlacements) {
                Interstitial ad = app.ads10.AdManager.getInstance().getInterstitial(pid);
                if (ad != null) return ad;
            }
        }
        Interstitial cached = StrategyManager.getInstance().getCachedAd();
        if (cached != null) {
            return cached;
        }
        return app.ads10.AdManager.getInstance().getInterstitial(placement);
    }

    /**
     * Without priority, only the requested placement counts. With priority, any loaded priority
     * placement, any loaded strategy unit, or the requested placement makes this true.
     */
    public final boolean isAvailable(String placement, boolean usePriority) {
        if (!usePriority) {
            return app.ads10.AdManager.getInstance().hasLoaded(placement);
        }
        if (priorityPlacements != null) {
            for (String pid : priorityPlacements) {
                if (app.ads10.AdManager.getInstance().hasLoaded(pid)) {
                    return true;
                }
            }
        }
        return StrategyManager.getInstance().hasAnyCached() || app.ads10.AdManager.getInstance().hasLoaded(placement);
    }

    /**
     * Availability is checked before the network, so a cached ad is shown even when offline. Every
     * early exit reports its reason and calls onAdFailed.
     */
    public void loadAndShow(final String placement, final boolean usePriority, final long timeoutMs, final AdListener2 listener) {
        if (AdManager.getInstance().getAdListener() != null && !AdManager.getInstance().getAdListener().isReady()) {
            reportAdDisabled(placement);
            if (listener != null) {
                listener.onAdFailed();
            }
            return;
        }
        if (!AppStrategy.getInstance().isNovaEnabled()) {
            reportNotConfigured(placement);
            if (listener != null) {
                listener.onAdFailed();
            }
            return;
        }
        if (!AdUnitStrategy.getInstance().isPlacementEnabled(placement)) {
            reportNotAllowed(placement);
            if (listener != null) {
                listener.onAdFailed();
            }
            return;
        }
        if (isAvailable(placement, usePriority)) {
            reportCacheHit(placement);
            app.ads10.AdManager.getInstance().trackLoad(placement);
            showAd(placement, usePriority, listener);
        } else if (!ChannelRegistry.isNetworkAvailable(AdManager.getAppContext())) {
            reportNoNetwork(placement);
            if (listener != null) {
                listener.onAdFailed();
            }
        } else {
            // Tracks the load, and with priority also asks StrategyManager to start loading its
            // unloaded units alongside this request.
            app.ads10.AdManager.getInstance().trackLoad(placement);
            if (usePriority) {
                StrategyManager.getInstance().load();
            }

            // Builds a fresh interstitial for the requested placement and puts timeoutMs into its
            // request config.
            Interstitial.InterstitialBuilder builder = new Interstitial.InterstitialBuilder(AdManager.getAppContext(), placement);
            AdRequest2.AdRequestBuilder reqBuilder = new AdRequest2.AdRequestBuilder();
            reqBuilder.setTimeout(timeoutMs);
            builder.setConfig(reqBuilder.build());

            BaseAd ad = builder.build();
            ad.setLoadListener(new app.ads10.LoadListener() {
                @Override
                public void onAdLoaded(String placementId) {
                    // showAd may pick a different cached ad than the one just loaded when priority
                    // is on, because findCachedAd checks the priority and strategy sources first.
                    showAd(placementId, usePriority, listener);
                }

                @Override
                public void onLoadFailed(String placementId, AdError2 error) {
                    // A failed load can still show an ad when another source became available
                    // meanwhile, for example a priority placement that finished loading first.
                    if (checkAvailable(InterstitialLoader.this, placementId, usePriority)) {
                        showAd(placementId, usePriority, listener);
                    } else if (listener != null) {
                        listener.onAdFailed();
                    }
                }
            });
            ad.load();
        }
    }

    /**
     * Follows the same decision path as loadAndShow, but reports outcomes to the LoadListener
     * instead of showing. A cache hit calls onLoaded with the requested placement right away.
     */
    public void loadOnly(final String placement, final boolean usePriority, final long timeoutMs, final LoadListener listener) {
        if (AdManager.getInstance().getAdListener() != null && !AdManager.getInstance().getAdListener().isReady()) {
            reportAdDisabled(placement);
            if (listener != null) {
                listener.onLoadFailed(placement);
            }
            return;
        }
        if (!AppStrategy.getInstance().isNovaEnabled()) {
            reportNotConfigured(placement);
            if (listener != null) {
                listener.onLoadFailed(placement);
            }
            return;
        }
        if (!AdUnitStrategy.getInstance().isPlacementEnabled(placement)) {
            reportNotAllowed(placement);
            if (listener != null) {
                listener.onLoadFailed(placement);
            }
            return;
        }
        if (isAvailable(placement, usePriority)) {
            reportCacheHit(placement);
            app.ads10.AdManager.getInstance().trackLoad(placement);
            if (listener != null) {
                listener.onLoaded(placement);
            }
        } else if (!ChannelRegistry.isNetworkAvailable(AdManager.getAppContext())) {
            reportNoNetwork(placement);
            if (listener != null) {
                listener.onLoadFailed(placement);
            }
        } else {
            app.ads10.AdManager.getInstance().trackLoad(placement);
            if (usePriority) {
                StrategyManager.getInstance().load();
            }

            Interstitial.InterstitialBuilder builder = new Interstitial.InterstitialBuilder(AdManager.getAppContext(), placement);
            AdRequest2.AdRequestBuilder reqBuilder = new AdRequest2.AdRequestBuilder();
            reqBuilder.setTimeout(timeoutMs);
            builder.setConfig(reqBuilder.build());

            BaseAd ad = builder.build();
            ad.setLoadListener(new app.ads10.LoadListener() {
                @Override
                public void onAdLoaded(String placementId) {
                    if (listener != null) {
                        listener.onLoaded(placementId);
                    }
                }

                @Override
                public void onLoadFailed(String placementId, AdError2 error) {
                    // Mirrors loadAndShow's fallback: the listener hears onLoaded if another
                    // source is available by now, even though this placement's own load failed.
                    if (checkAvailable(InterstitialLoader.this, placementId, usePriority)) {
                        if (listener != null) {
                            listener.onLoaded(placementId);
                        }
                    } else if (listener != null) {
                        listener.onLoadFailed(placementId);
                    }
                }
            });
            ad.load();
        }
    }

    /**
     * Returns false when canShow fails, or when a strategy ad is already cached (that case is
     * reported as a cache hit). Otherwise it returns whether the loads it started succeeded in
     * starting, not whether an ad is ready.
     */
    public boolean isReady(String placement) {
        if (!canShow(placement, true)) {
            return false;
        } else if (StrategyManager.getInstance().hasCachedAd()) {
            reportCacheHit(placement);
            return false;
        } else {
            boolean result = StrategyManager.getInstance().load();
            // A later strategy unit can already be loaded even though hasCachedAd was false. For
            // example, units [A, B] with rankType not "I_F" and only B loaded: load tries A,
            // hasAnyCached is true, and the direct preload is skipped.
            boolean hasCache = StrategyManager.getInstance().hasAnyCached();
            if (hasCache) {
                return result;
            }
            return app.ads10.AdManager.getInstance().preloadAll(Collections.singletonList(placement)) || result;
        }
    }

    /**
     * With usePriority the ad may come from another placement. setAdId relabels it with the
     * requested one before showing.
     */
    public void showAd(final String placement, boolean usePriority, final AdListener2 listener2) {
        final Interstitial ad;
        if (usePriority) {
            ad = findCachedAd(placement);
        } else {
            ad = app.ads10.AdManager.getInstance().getInterstitial(placement);
        }
        if (ad != null) {
            ad.setAdId(placement);
        }
        if (ad == null) {
            if (listener2 != null) {
                listener2.onAdFailed();
            }
            return;
        }

        // Both a close and a show failure go through dismiss, so the ad is destroyed and a
        // strategy refill may be scheduled before the caller's listener hears the event.
        ad.setShowListener(new InterstitialListener() {
            @Override
            public void onAdShowFailed() {
                dismiss(InterstitialLoader.this, ad);
                if (listener2 != null) {
                    listener2.onAdFailed();
                }
            }

            @Override
            public void onAdClicked() {
                if (listener2 != null) {
                    listener2.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                dismiss(InterstitialLoader.this, ad);
                if (listener2 != null) {
                    // Passes the requested placement, not the placement the ad was actually loaded
                    // for.
                    listener2.onAdClosed(placement);
                }
            }

            @Override
            public void onAdShown() {
                if (listener2 != null) {
                    // Each shown event gets a freshly generated id, unrelated to the placement.
                    listener2.onAdShown(IdGenerator.generate());
                }
            }

            @Override
            public void onAdRewarded(ShowInfo info) {
                if (listener2 != null) {
                    listener2.onAdRewarded();
                }
            }
        });
        ad.show();
    }
}
