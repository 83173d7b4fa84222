/*
 * Forwards Audience Network rewarded-interstitial events to the FbRewardedInterstitial passed in.
 * Each event goes through that adapter's static accessors to its listener or adListener, and any
 * call whose target is null is skipped. FbRewardedInterstitial.loadAd makes one instance per load.
 */
package app.pelronor;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedInterstitialAdListener;

public class RewardedInterstitialListener implements RewardedInterstitialAdListener {

    public final FbRewardedInterstitial rewardedInterstitial;

    public RewardedInterstitialListener(FbRewardedInterstitial rewardedInterstitial) {
        this.rewardedInterstitial = rewardedInterstitial;
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (FbRewardedInterstitial.getClickListener(rewardedInterstitial) != null) {
            FbRewardedInterstitial.getClickCallback(rewardedInterstitial).onAdClick();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (FbRewardedInterstitial.getLoadedListener(rewardedInterstitial) != null) {
            // Load success carries no payload; the ad stays in interstitialAd for isAvailable and
            // doShow.
            FbRewardedInterstitial.getLoadedCallback(rewardedInterstitial).onSuccess(null);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (FbRewardedInterstitial.getErrorListener(rewardedInterstitial) != null) {
            // Every SDK error goes to both targets, as a show error and as a load failure,
            // whatever phase raised it. For example, an AdError with code 1001 arrives as ("1001",
            // message).
            FbRewardedInterstitial.getErrorHandler(rewardedInterstitial).onAdShowError(String.valueOf(adError.getErrorCode()), adError.getErrorMessage());
        }
        if (FbRewardedInterstitial.getFailureCallback(rewardedInterstitial) != null) {
            FbRewardedInterstitial.getFailureHandler(rewardedInterstitial).onError(String.valueOf(adError.getErrorCode()), adError.getErrorMessage());
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        if (FbRewardedInterstitial.getImpressionListener(rewardedInterstitial) != null) {
            // The impression is the SDK's show event; InterstitialListener's impression carries the reward.
            FbRewardedInterstitial.getImpressionCallback(rewardedInterstitial).onAdOpen();
        }
    }

    @Override
    public void onRewardedInterstitialClosed() {
        if (FbRewardedInterstitial.getCloseListener(rewardedInterstitial) != null) {
            // A close reports only onAdDismiss, with no check of whether completion was reached
            // first.
            FbRewardedInterstitial.getCloseHandler(rewardedInterstitial).onAdDismiss();
        }
    }

    @Override
    public void onRewardedInterstitialCompleted() {
        if (FbRewardedInterstitial.getCompletionListener(rewardedInterstitial) != null) {
            // Completion is reported through onAdImpression, not through a separate reward method.
            FbRewardedInterstitial.getCompletionHandler(rewardedInterstitial).onAdImpression();
        }
    }
}
