/*
 * Manages one rewarded-style ad flow over an ads SDK: loading, cache checks, showing and release.
 * Every entry point is gated in the same order: the host AdManager listener must be ready, then
 * AppStrategy's isNovaEnabled switch must be on, then AdUnitStrategy must enable the placement.
 * When placementId is set, it is preferred over the requested id for lookup and preload, so the
 * requested id acts as a fallback. loadAd either starts an SDK load or reports a cache hit. showAd
 * and displayAd pick an ad and connect its show callbacks to the caller's AdListener2, and each
 * close or show failure goes through scheduleReleaseAd.
 */
package app.ad;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;

import app.ads10.AdRequest2;
import app.ads10.RewardedAd2;
import app.ads10.RewardedAdListener;
import app.ads10.ShowInfo;
import app.config.AdUnitStrategy;
import app.config.AppStrategy;
import app.util.IdGenerator;

import java.util.Collections;

@SuppressLint("LongLogTag")
public class InterstitialManager extends BaseAdLoader {
    /**
     * Lazily created singleton; volatile so the double-checked creation in getInstance publishes a
     * fully built instance.
     */
    public static volatile InterstitialManager instance;
    /**
     * Preferred placement that findAd, hasCachedAd, loadAd and isAvailable consult alongside the
     * requested id; it stays null until setPlacementId is called.
     */
    public String placementId;

    public static InterstitialManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialManager.class) {
                if (instance == null) {
                    instance = new InterstitialManager();
                }
            }
        }
        // AdSdk.warmUp runs on every getInstance call, not only on the first.
        AdSdk.warmUp();
        return instance;
    }

    @Override
    public boolean isCached(String str) {
        // A listener that is present but not ready short-circuits everything; after that both
        // strategy gates must pass and either id must have a loaded ad.
        if (app.admanager.AdManager.getInstance().getAdListener() != null
                && !app.admanager.AdManager.getInstance().getAdListener().isReady()) {
            return false;
        }
        AppStrategy appStrategy = app.config.AppStrategy.getInstance();
        if (!appStrategy.isNovaEnabled()) {
            return false;
        }
        if (!app.config.AdUnitStrategy.getInstance().isPlacementEnabled(str)) {
            return false;
        }
        return hasCachedAd(str);
    }

    public void showAd(final String str, final AdListener2 adListener2) {
        // A not-ready host listener fails the show at once; a null caller listener only means no
        // failure is reported.
        if (app.admanager.AdManager.getInstance().getAdListener() != null
                && !app.admanager.AdManager.getInstance().getAdListener().isReady()) {
            if (adListener2 != null) {
                adListener2.onAdFailed();
            }
            return;
        }
        // The ad is displayed only when the inherited tryShowCached check returns true for this
        // id; otherwise the caller gets onAdFailed.
        if (tryShowCached(str)) {
            displayAd(str, adListener2);
        } else if (adListener2 != null) {
            adListener2.onAdFailed();
        }
    }

    public final void scheduleReleaseAd(RewardedAd2 cachedAdapter) {
        // After the configured placement's ad is released, re-request it a second later if nothing is cached.
        if (cachedAdapter.getPlacement().equals(this.placementId) && app.config.AppStrategy.getInstance().isHighRewardAutoSupply()) {
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one. The check runs one second later and only while a current
            // Activity exists.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (app.admanager.AdManager.getInstance().getCurrentActivity() != null) {
                        if (app.ads10.AdManager.getInstance().hasLoaded(InterstitialManager.this.placementId)) {
                            return;
                        } else {
                            app.ads10.AdManager.getInstance().preloadAll(Collections.singletonList(InterstitialManager.this.placementId));
                        }
                    }
                }
            }, 1000L);
        }
        // The adapter is destroyed right away whether or not a refill was scheduled; the delayed
        // runnable only touches the configured placement.
        cachedAdapter.destroy();
    }

    /**
     * Returns the configured placement's ad when one exists, else the ad for str, else null. With
     * placementId "p" unloaded and str "s" loaded, the "s" ad is returned.
     */
    public final RewardedAd2 findAd(String str) {
        RewardedAd2 t = null;
        if (!TextUtils.isEmpty(this.placementId)) {
            t = app.ads10.AdManager.getInstance().getRewardedAd(this.placementId);
        }
        if (t == null) {
            return app.ads10.AdManager.getInstance().getRewardedAd(str);
        }
        return t;
    }

    public final boolean hasCachedAd(String str) {
        // True if either id has a loaded ad, so a cached configured placement satisfies requests
        // for any id.
        return app.ads10.AdManager.getInstance().hasLoaded(this.placementId) || app.ads10.AdManager.getInstance().hasLoaded(str);
    }

    /**
     * Each gate failure reports its own reason (disabled, not configured, not allowed, no network)
     * and then calls onLoadFailed. The value j is the request timeout passed to the SDK.
     */
    public void loadAd(String str, long j, final LoadListener otherLoadListener) {
        if (app.admanager.AdManager.getInstance().getAdListener() != null
                && !app.admanager.AdManager.getInstance().getAdListener().isReady()) {
            reportAdDisabled(str);
            if (otherLoadListener != null) {
                otherLoadListener.onLoadFailed(str);
                return;
            }
            return;
        }
        AppStrategy appStrategy = app.config.AppStrategy.getInstance();
        if (!appStrategy.isNovaEnabled()) {
            reportNotConfigured(str);
            if (otherLoadListener != null) {
                otherLoadListener.onLoadFailed(str);
                return;
            }
            return;
        }
        AdUnitStrategy adUnitStrategy = app.config.AdUnitStrategy.getInstance();
        if (!adUnitStrategy.isPlacementEnabled(str)) {
            reportNotAllowed(str);
            if (otherLoadListener != null) {
                otherLoadListener.onLoadFailed(str);
                return;
            }
            return;
        }
        // The network check happens only when nothing is cached, so a cache hit is reported and
        // returned as loaded even when offline.
        if (!hasCachedAd(str)) {
            if (!app.net.ChannelRegistry.isNetworkAvailable(app.admanager.AdManager.getAppContext())) {
                reportNoNetwork(str);
                if (otherLoadListener != null) {
                    otherLoadListener.onLoadFailed(str);
                    return;
                }
                return;
            }
            app.ads10.AdManager.getInstance().trackLoad(str);
            // Besides loading str itself, this starts a preload of the configured placement, so
            // either one can later satisfy findAd.
            app.ads10.AdManager.getInstance().preloadAll(Collections.singletonList(this.placementId));
            RewardedAd2.Builder interstitialBuilder =
                    new RewardedAd2.Builder(app.admanager.AdManager.getAppContext(), str);
            AdRequest2.AdRequestBuilder adRequest2Builder = new AdRequest2.AdRequestBuilder();
            adRequest2Builder.setTimeout(j);
            interstitialBuilder.setConfig(adRequest2Builder.build());
            app.ads10.BaseAd baseAd = interstitialBuilder.build();
            baseAd.setLoadListener(new app.ads10.LoadListener() {
                @Override
                public void onLoadFailed(String str, app.ads11.AdError2 error) {
                    // This str shadows the outer one and is the id the SDK reports. A failed load
                    // still counts as loaded if either id has a cached ad by now, for example when
                    // the parallel preload of the configured placement finished first.
                    if (InterstitialManager.this.hasCachedAd(str)) {
                        if (otherLoadListener != null) {
                            otherLoadListener.onLoaded(str);
                        }
                    } else if (otherLoadListener != null) {
                        otherLoadListener.onLoadFailed(str);
                    }
                }

                @Override
                public void onAdLoaded(String str) {
                    if (otherLoadListener != null) {
                        otherLoadListener.onLoaded(str);
                    }
                }
            });
            baseAd.load();
        } else {
            reportCacheHit(str);
            app.ads10.AdManager.getInstance().trackLoad(str);
            if (otherLoadListener != null) {
                otherLoadListener.onLoaded(str);
            }
        }
    }

    public boolean isAvailable(String str) {
        // Once canLoad passes, both preloads are always attempted, and the result is true when
        // either call returns true.
        if (!canLoad(str)) {
            return false;
        }
        boolean placementCleared = app.ads10.AdManager.getInstance().preloadAll(Collections.singletonList(this.placementId));
        if (!app.ads10.AdManager.getInstance().preloadAll(Collections.singletonList(str))) {
            if (placementCleared) {
                return true;
            }
            return false;
        }
        return true;
    }

    public void setPlacementId(String str) {
        this.placementId = str;
    }

    public void displayAd(String str, final AdListener2 adListener2) {
        final RewardedAd2 findAd = findAd(str);
        if (findAd == null) {
            if (adListener2 != null) {
                adListener2.onAdFailed();
                return;
            }
            return;
        }
        // The found ad is tagged with the requested id even when it came from the configured
        // placement.
        findAd.setAdId(str);
        findAd.setShowListener(new RewardedAdListener() {
            @Override
            public void onAdShown() {
                if (adListener2 != null) {
                    // Each shown event gets a freshly generated id from IdGenerator.
                    adListener2.onAdShown(IdGenerator.generate());
                }
            }

            @Override
            public void onAdShowed(ShowInfo showInfo) {
                if (adListener2 != null) {
                    // The SDK's onAdShowed with ShowInfo reaches the caller as a reward.
                    adListener2.onAdRewarded();
                }
            }

            @Override
            public void onAdShowFailed() {
                // Show failure and close both go through scheduleReleaseAd, so the adapter is
                // destroyed after either outcome.
                InterstitialManager.this.scheduleReleaseAd(findAd);
                if (adListener2 != null) {
                    adListener2.onAdFailed();
                }
            }

            @Override
            public void onAdClicked() {
                if (adListener2 != null) {
                    adListener2.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                InterstitialManager.this.scheduleReleaseAd(findAd);
                if (adListener2 != null) {
                    adListener2.onAdClosed(str);
                }
            }
        });
        findAd.show();
    }

}
