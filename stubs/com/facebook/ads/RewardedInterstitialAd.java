/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only the members the project calls.
 * A load for a non-empty placement id fills a moment later on the main thread; an empty one fails with
 * the SDK's no-fill error (1001). Showing puts up a plain placeholder (a solid box with the word "Ad" and
 * a close control) and raises displayed/impression; closing it raises closed (and completed for rewarded).
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedInterstitialAd extends FullScreenAd {
    private RewardedInterstitialAdListener listener;

    public RewardedInterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public RewardedInterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedInterstitialAdLoadConfigBuilder();
    }

    public void loadAd(RewardedInterstitialLoadAdConfig config) {
        listener = config.listener;
        startLoad(listener);
    }

    /** False when no loaded ad is held. */
    public boolean show() {
        final RewardedInterstitialAdListener listener = this.listener;
        return present(listener, null, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedInterstitialCompleted();
                    listener.onRewardedInterstitialClosed();
                }
            }
        });
    }

    public static final class RewardedInterstitialLoadAdConfig {
        final RewardedInterstitialAdListener listener;

        RewardedInterstitialLoadAdConfig(RewardedInterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public final class RewardedInterstitialAdLoadConfigBuilder {
        private RewardedInterstitialAdListener listener;

        public RewardedInterstitialAdLoadConfigBuilder withAdListener(RewardedInterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        /** The stand-in fills with or without a bid token. */
        public RewardedInterstitialAdLoadConfigBuilder withBid(String bid) {
            return this;
        }

        public RewardedInterstitialAdLoadConfigBuilder withFailOnCacheFailureEnabled(boolean enabled) {
            return this;
        }

        public RewardedInterstitialLoadAdConfig build() {
            return new RewardedInterstitialLoadAdConfig(listener);
        }
    }
}
