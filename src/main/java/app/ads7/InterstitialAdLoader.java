/*
 * Receives the result of a rewarded interstitial load and writes it into the owning
 * RewardedInterstitialController, sharing that object's ad, loaded, callback and loadListener
 * fields. On failure it reports the error code and message, tells the load listener and clears the
 * ad. On success it stores the ad and reports a fill. It then attaches revenue and full-screen
 * callbacks that forward to the owner's callback, and only after that tells the load listener. The
 * owner's isReady() and show() depend on the ad and loaded values set here.
 */
package app.ads7;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

public class InterstitialAdLoader extends RewardedInterstitialAdLoadCallback {
    public final RewardedInterstitialController owner;

    public InterstitialAdLoader(RewardedInterstitialController rewardedInterstitialController) {
        this.owner = rewardedInterstitialController;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Handle the error.
        owner.sendError(loadAdError.getCode(), loadAdError.getMessage());

        if (owner.loadListener != null) {
            // The integer code is turned into a string by concatenation, so code 3 reaches the
            // listener as "3".
            owner.loadListener.onLoadFailed(loadAdError.getCode() + "", loadAdError.getMessage());
        }
        // Clearing ad makes the owner's isReady() return false after a failed load.
        owner.ad = null;
    }

    @Override
    public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
        // loaded and ad are set first because sendResult reads getResponseInfo() and
        // getResponseKey(), which return null while owner.ad is null.
        owner.loaded = true;
        owner.ad = rewardedInterstitialAd;
        // An exception while reporting the fill is swallowed, so the listeners below are still
        // attached and the load listener still hears of success.
        try {
            owner.sendResult(200, "fill", owner.getResponseInfo(), owner.getResponseKey());
        } catch (Exception e) {
        }

        // The listener reads owner.ad when the paid event fires, so it reports the adapter,
        // response info and ad unit id of whatever ad the owner holds at that moment.
        owner.ad.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {
                AdMobRevenueTracker.getInstance()
                                .reportRevenue(owner.getAdapter(),
                                        owner.ad.getResponseInfo(), adValue, owner.ad.getAdUnitId());
            }
        });
        owner.ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                super.onAdClicked();
                if (owner.callback != null) {
                    owner.callback.onAdClicked();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                if (owner.callback != null) {
                    owner.callback.onAdDismissed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Called when ad fails to show.
                if (owner.callback != null) {
                    owner.callback.onShowFailed(adError.getCode() + "", adError.getMessage());
                }
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (owner.callback != null) {
                            owner.callback.onAdShown();
                        }
                    }
                }, 500);
            }
        });

        if (owner.loadListener != null) {
            // Success is passed with null because the loaded ad is kept in owner.ad rather than
            // handed to the listener.
            owner.loadListener.onLoadSuccess(null);
        }
    }
}
