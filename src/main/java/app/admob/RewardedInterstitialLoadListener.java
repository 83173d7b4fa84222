package app.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

/**
 * Writes the owning adapter's ad field and forwards SDK events to its callbacks. One instance is
 * created per loadAd call.
 */
public class RewardedInterstitialLoadListener extends RewardedInterstitialAdLoadCallback {
    public final RewardedInterstitialAdapter owner;

    public RewardedInterstitialLoadListener(RewardedInterstitialAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        if (owner.adListener != null) {
            // adListener hears of the failure before the field is cleared, so isAvailable()
            // still reports any earlier ad during onError.
            owner.adListener.onError(loadAdError.getCode() + "", loadAdError.getMessage());
        }
        owner.rewardedInterstitialAd = null;
    }

    @Override
    public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
        // The ad is stored and its callbacks attached before onSuccess. A show started from
        // onSuccess therefore sees isAvailable() true and gets every event.
        owner.rewardedInterstitialAd = ad;
        owner.rewardedInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {
            }
        });
        owner.rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // owner.listener is read when the event fires, so a callback set after loading
                // still receives it.
                if (owner.listener != null) {
                    owner.listener.onAdClick();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (owner.listener != null) {
                    owner.listener.onAdOpen();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                if (owner.listener != null) {
                    owner.listener.onAdShowError(String.valueOf(adError.getCode()), adError.getMessage());
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if (owner.listener != null) {
                    // Dismissal is reported as onAdDismiss here, while the rewarded listener
                    // reports onRewardedVideoAdClosed.
                    owner.listener.onAdDismiss();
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
