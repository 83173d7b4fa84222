/*
 * Receives the result of one rewarded interstitial load for its owner adapter. A failure is
 * reported to the owner's adListener and the stored ad is cleared. A success stores the ad,
 * attaches an empty paid-event listener and a full-screen callback that forwards show events to
 * the owner's listener, and then reports success to adListener. Every read and write goes through
 * the owner's static accessors.
 */
package app.ads4;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

public class RewardedInterstitialLoadCallback extends RewardedInterstitialAdLoadCallback {

    /**
     * The adapter whose fields every callback reads and writes, fixed at construction.
     */
    public final GamRewardedInterstitialAdapter owner;

    public RewardedInterstitialLoadCallback(GamRewardedInterstitialAdapter owner) {
        this.owner = owner;
    }

    /**
     * The numeric code is turned into a string, so 3 becomes "3". Clearing the ad makes the
     * owner's isAvailable return false.
     */
    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        if(GamRewardedInterstitialAdapter.getLoadListener(owner) != null) {
            GamRewardedInterstitialAdapter.getLoadFailListener(owner).onError("" + loadAdError.getCode(), loadAdError.getMessage());
        }
        GamRewardedInterstitialAdapter.setRewardedInterstitialAd(owner, null);
    }

    /**
     * The ad is stored first because the listeners below are attached by reading it back through
     * the owner's getter.
     */
    @Override
    public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
        GamRewardedInterstitialAdapter.setRewardedInterstitialAd(owner, rewardedInterstitialAd);

        // An empty listener, so paid events are received and dropped.
        GamRewardedInterstitialAdapter.getRewardedInterstitialAd(owner).setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {

            }
        });
        // Click maps to onAdClick, dismissal to onAdDismiss, a failed show to onAdShowError and a
        // shown ad to onAdOpen. None of these callbacks clears the stored ad.
        GamRewardedInterstitialAdapter.getRewardedInterstitialAd(owner).setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                super.onAdClicked();
                // The check and the call use differently named accessors, but both return the
                // owner's listener.
                if(GamRewardedInterstitialAdapter.getClickCheckListener(owner) != null) {
                    GamRewardedInterstitialAdapter.getClickTarget(owner).onAdClick();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if(GamRewardedInterstitialAdapter.getDismissCheckListener(owner) != null) {
                    GamRewardedInterstitialAdapter.getDismissTarget(owner).onAdDismiss();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                if(GamRewardedInterstitialAdapter.getShowFailureListener(owner) != null) {
                    GamRewardedInterstitialAdapter.getShowFailureTarget(owner).onAdShowError(String.valueOf(adError.getCode()), adError.getMessage());
                }
            }

            // Only the superclass runs here, so an SDK impression is not forwarded.
            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
                super.onAdImpression();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if(GamRewardedInterstitialAdapter.getShowedCheckListener(owner) != null) {
                    GamRewardedInterstitialAdapter.getShowedTarget(owner).onAdOpen();
                }
            }
        });

        // report the successful load (the rewarded twin RewardedLoadCallback does; without it the
        // request waited for its timeout)
        if(GamRewardedInterstitialAdapter.getLoadListener(owner) != null) {
            // Passes null, so no loaded item reaches adListener, unlike the native adapter, which
            // passes its view.
            GamRewardedInterstitialAdapter.getLoadListener(owner).onSuccess(null);
        }
    }
}
