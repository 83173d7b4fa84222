/*
 * Receives the result of one rewarded load for its owner adapter. A failure is reported to the
 * owner's adListener and the stored ad is cleared. A success stores the ad, attaches an empty
 * paid-event listener and a full-screen callback that forwards show events to the owner's
 * callback, and then reports success with a null item. Every read and write goes through the
 * owner's static accessors.
 */
package app.ads4;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedLoadCallback extends RewardedAdLoadCallback {

    /**
     * The adapter whose fields every callback reads and writes, fixed at construction.
     */
    public final GamRewardedAdAdapter owner;

    public RewardedLoadCallback(GamRewardedAdAdapter owner) {
        this.owner = owner;
    }

    /**
     * The numeric code is turned into a string, so 3 becomes "3". Clearing the ad makes the
     * owner's isAvailable return false.
     */
    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        if(GamRewardedAdAdapter.getFailListener(owner) != null) {
            GamRewardedAdAdapter.getLoadFailListener(owner).onError("" + loadAdError.getCode(), loadAdError.getMessage());
        }
        GamRewardedAdAdapter.setRewardedAd(owner, null);
    }

    /**
     * The ad is stored first because the listeners below are attached by reading it back through
     * the owner's getter.
     */
    @Override
    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
        GamRewardedAdAdapter.setRewardedAd(owner, rewardedAd);

        GamRewardedAdAdapter.getRewardedAd(owner).setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {

            }
        });
        // Click maps to onClick, dismissal to onRewardedVideoAdClosed, a failed show to
        // onShowFailed and a shown ad to onShow. The SDK impression is not forwarded, and no
        // callback clears the stored ad.
        GamRewardedAdAdapter.getRewardedAd(owner).setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                super.onAdClicked();
                // getClickTarget and getRewardListener both return the owner's callback, so the
                // check covers the call.
                if(GamRewardedAdAdapter.getClickTarget(owner) != null) {
                    GamRewardedAdAdapter.getRewardListener(owner).onClick();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if(GamRewardedAdAdapter.getClosedCheck(owner) != null) {
                    GamRewardedAdAdapter.getClosedTarget(owner).onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                if(GamRewardedAdAdapter.getFailShowCheck(owner) != null) {
                    GamRewardedAdAdapter.getFailShowTarget(owner).onShowFailed(String.valueOf(adError.getCode()), adError.getMessage());
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if(GamRewardedAdAdapter.getShownCheck(owner) != null) {
                    GamRewardedAdAdapter.getShownTarget(owner).onShow();
                }
            }
        });

        // report the successful load
        if(GamRewardedAdAdapter.getShowCheckListener(owner) != null) {
            // The check and the call both return the owner's adListener, and null is passed as the
            // loaded item.
            GamRewardedAdAdapter.getShowCheckTarget(owner).onSuccess(null);
        }
    }
}
