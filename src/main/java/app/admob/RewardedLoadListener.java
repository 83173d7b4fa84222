/*
 * Receives the result of a RewardedAd.load started by RewardedAdapter.loadAd and writes it back
 * into the owning adapter. A successful load stores the ad in owner.rewardedAd, attaches paid and
 * full-screen callbacks, then reports onSuccess; a failure reports onError and then clears the
 * field. Full-screen events go to owner.callback, read when each event fires, so a callback set
 * after loading still receives them.
 */
package app.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedLoadListener extends RewardedAdLoadCallback {
    /**
     * A new listener is made for each load call, tied to the adapter that started it.
     */
    public final RewardedAdapter owner;

    public RewardedLoadListener(RewardedAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        if (owner.adListener != null) {
            // The error is reported before the field is nulled, so during onError isAvailable() still
            // reflects any earlier ad.
            owner.adListener.onError(loadAdError.getCode() + "", loadAdError.getMessage());
        }
        owner.rewardedAd = null;
    }

    @Override
    public void onAdLoaded(@NonNull RewardedAd ad) {
        // The ad is stored and its callbacks attached before onSuccess, so a show started from
        // onSuccess sees isAvailable() true and gets every event.
        owner.rewardedAd = ad;
        owner.rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {
            }
        });
        owner.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (owner.callback != null) {
                    owner.callback.onClick();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (owner.callback != null) {
                    owner.callback.onShow();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                if (owner.callback != null) {
                    // The SDK's integer code is passed as text, so code 3 becomes "3".
                    owner.callback.onShowFailed(String.valueOf(adError.getCode()), adError.getMessage());
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if (owner.callback != null) {
                    owner.callback.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onAdImpression() {
            }
        });
        if (owner.adListener != null) {
            owner.adListener.onSuccess(null);
        }
    }
}
