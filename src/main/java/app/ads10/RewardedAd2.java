/*
 * Rewarded ad created through Builder, loaded by BaseAd.load into a RewardedLoader, and shown on
 * the current activity. fetch checks two strategy switches before loading. On success it caches
 * this object in AdManager and then calls notifyLoaded. show() installs a state listener that
 * keeps two flags, shown and rewarded, and uses destroyed so onAdClosed reaches the show listener
 * at most once.
 */
package app.ads10;

import android.app.Activity;
import android.content.Context;

import app.adcache.AdStateListener;
import app.adcache.LoadCallback;
import app.ads11.AdError2;
import app.ads11.AdErrorFactory;
import app.ads11.AdWrapper;
import app.config.AdUnitStrategy;
import app.config.AppStrategy;
import app.reward.RewardRequest;
import app.rewarded.RewardedLoader;
import app.report.AdEvent;

public final class RewardedAd2 extends BaseAd<LoadListener, RewardedAdListener> {

    private boolean shown;
    public RewardedLoader ad;
    private boolean rewarded;

    private RewardedAd2(String unitId, AdRequest2 config) {
        super(unitId);
        request = new RewardRequest();
        if (config != null) {
            // The load type also goes into the field, because BaseAd.scheduleTimeout reads the
            // field and arms the timer only for "LOAD_REAL". The TIME_OUT extra is the value that
            // method casts to Long.
            loadType = config.getLoadType();
            request.extras.put("IS_MUTE", config.getMute());
            request.extras.put("LOAD_TYPE", config.getLoadType());
            request.extras.put("TIME_OUT", config.getTimeout());
        }
    }

    @Override
    public final String getAdType() {
        return "R";
    }

    @Override
    public final void setAdId(String value) {
        if (ad != null) {
            ad.setShowUnitId(value);
        }
    }

    @Override
    public final AdEvent getAdData() {
        if (ad != null) {
            return ad.getTrackInfo();
        }
        return null;
    }

    @Override
    public final void destroy() {
        super.destroy();
        ad = null;
        showListener = null;
    }

    @Override
    public final void fetch() {
        // The strategy switches fail with "3006" or "3007" through onAdLoadFailed, so the timeout
        // is cancelled and the listener is told.
        if (!AppStrategy.getInstance().isNovaEnabled()) {
            onAdLoadFailed(AdErrorFactory.fromCode("3006"));
            return;
        }
        if (!AppStrategy.getInstance().isRewardEnabled()) {
            onAdLoadFailed(AdErrorFactory.fromCode("3007"));
            return;
        }
        ad = new RewardedLoader(unitId);
        ad.setLoadListener(new LoadCallback() {
            @Override
            public void onAdLoaded() {
                // Cached before notifyLoaded, so AdManager.getRewardedAd can return it from within
                // the listener.
                AdManager.getInstance().addLoaded(unitId, RewardedAd2.this);
                RewardedAd2.this.notifyLoaded();
            }

            @Override
            public void onAdFailed(AdError2 error) {
                RewardedAd2.this.onAdLoadFailed(error);
            }
        });
        request.adId = trackLogger.getAdId();
        ad.load((RewardRequest) request);
    }

    public final void show() {
        showAd();
    }

    private void showAd() {
        try {
            Activity activity = app.admanager.AdManager.getInstance().getCurrentActivity();
            // Without a current activity, or without a RewardedLoader from fetch, the show fails
            // at once through onAdShowFailed.
            if (activity == null) {
                if (showListener != null) {
                    showListener.onAdShowFailed();
                }
                return;
            }
            if (ad == null) {
                if (showListener != null) {
                    showListener.onAdShowFailed();
                }
                return;
            }
            ad.setAdListener(new AdStateListener() {
                @Override
                public void onAdReady(AdWrapper adInfo) {
                    shown = true;
                    if (showListener != null) {
                        showListener.onAdShowed(null);
                    }
                }

                @Override
                public void onAdShown(AdWrapper adInfo) {
                    notifyClosed();
                }

                @Override
                public void onAdClicked(AdWrapper adInfo) {
                    // When onAdImpression set rewarded but onAdReady never ran, onAdShowed(null)
                    // is sent here, and only if AdUnitStrategy allows it.
                    if (rewarded && !shown) {
                        if (AdUnitStrategy.getInstance().isSupplyRewardEnabled() && showListener != null) {
                            showListener.onAdShowed(null);
                        }
                    }
                    // onAdClosed is posted once: after 0 ms if onAdReady already ran, otherwise
                    // after 500 ms. The destroyed check skips it when onAdError or an earlier post
                    // already set the flag.
                    app.admanager.AdManager.getInstance().runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!destroyed) {
                                destroyed = true;
                                if (showListener != null) {
                                    showListener.onAdClosed();
                                }
                            }
                        }
                    }, shown ? 0L : 500L);
                }

                @Override
                public void onAdClosed(AdWrapper adInfo) {
                    notifyClicked();
                }

                @Override
                public void onAdImpression(AdWrapper adInfo) {
                    rewarded = true;
                }

                @Override
                public void onAdExpired(AdWrapper adInfo) {
                    notifyClosed();
                }

                @Override
                public void onAdError(AdError2 error) {
                    // Setting destroyed also makes canShow false, so pruneAndCheck will drop this
                    // ad from the cache.
                    destroyed = true;
                    if (showListener != null) {
                        showListener.onAdShowFailed();
                    }
                }
            });
            ad.show(activity);
        } catch (Exception ignored) {
        }
    }

    public static class Builder {

        public String adUnitId;
        public AdRequest2 config;

        /**
         * Registers the context's lifecycle with app.admanager.AdManager. The default config comes from an empty
         * builder until setConfig replaces it.
         */
        public Builder(Context context, String unitId) {
            app.admanager.AdManager.getInstance().registerLifecycle(context);
            this.adUnitId = unitId;
            config = new AdRequest2.AdRequestBuilder().build();
        }

        /**
         * Each call builds a new RewardedAd2 with the builder's current config.
         */
        public RewardedAd2 build() {
            return new RewardedAd2(this.adUnitId, config);
        }

        public Builder setConfig(AdRequest2 config) {
            this.config = config;
            return this;
        }
    }
}
