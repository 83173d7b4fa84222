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
        if (owner.requestCallback != null) {
            // requestCallback hears of the failure before the field is cleared, so isLoaded()
            // still reports any earlier ad during onError.
            owner.requestCallback.onError(loadAdError.getCode() + "", loadAdError.getMessage());
        }
        owner.rewardedInterstitialAd = null;
    }

    @Override
    public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
        // The ad is stored and its callbacks attached before onSuccess. A show started from
        // onSuccess therefore sees isLoaded() true and gets every event.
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
                // owner.callback is read when the event fires, so a callback set after loading
                // still receives it.
                if (owner.callback != null) {
                    owner.callback.onAdClicked();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (owner.callback != null) {
                    owner.callback.onAdShown();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                if (owner.callback != null) {
                    owner.callback.onAdShowFailed(String.valueOf(adError.getCode()), adError.getMessage());
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if (owner.callback != null) {
                    // Dismissal is reported as onAdClosed here, while the rewarded listener
                    // reports onRewardedVideoAdClosed.
                    owner.callback.onAdClosed();
                }
            }

            @Override
            public void onAdImpression() {
            }
        });
        if (owner.requestCallback != null) {
            owner.requestCallback.onSuccess(null);
        }
    }
}
