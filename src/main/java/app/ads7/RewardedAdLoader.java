/*
 * Receives the result of a rewarded ad load and stores it in a RewardedAdAdapter through that
 * class's static accessors. On failure it forwards the error, tells the load callback and clears
 * the stored ad. On success it marks the adapter ready, stores the ad and reports a fill. It then
 * attaches paid-event and full-screen callbacks that forward to the adapter's show listener, and
 * reports success last. The attached callbacks look up the adapter's ad and listeners when they
 * fire, not when they are attached.
 */
package app.ads7;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdLoader extends RewardedAdLoadCallback {
    public final RewardedAdAdapter owner;

    public RewardedAdLoader(RewardedAdAdapter rewardedAdAdapter) {
        this.owner = rewardedAdAdapter;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Handle the error.
        RewardedAdAdapter.forwardError(owner, loadAdError.getCode(), loadAdError.getMessage());

        if (RewardedAdAdapter.getLoadCallback(owner) != null) {
            // The integer code is turned into a string by concatenation, so code 3 is passed as
            // "3".
            RewardedAdAdapter.getLoadCallback2(owner).onLoadFailed(loadAdError.getCode() + "", loadAdError.getMessage());
        }
        // Clearing the stored ad leaves the adapter without an ad after a failed load.
        RewardedAdAdapter.setRewardedAd(owner, null);
    }

    @Override
    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
        // The ready flag and the ad are stored before the fill is reported and before the
        // listeners are attached, because the code below reads the ad back through getRewardedAd.
        RewardedAdAdapter.setReady(owner, true);
        RewardedAdAdapter.setRewardedAd(owner, rewardedAd);
        // An exception while reporting the fill is swallowed, so the listeners are still attached
        // and success is still reported.
        try {
            RewardedAdAdapter.forwardResult(owner, 200, "fill", owner.getNetworkName(), owner.getNetworkSdkVersion());
        } catch (Exception e) {
        }

        // Revenue is reported with the adapter, response info and ad unit id of the ad stored when
        // the event fires.
        RewardedAdAdapter.getRewardedAd(owner).setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {
                AdMobRevenueTracker.getInstance()
                        .reportRevenue(owner.getAdapter(),
                                RewardedAdAdapter.getRewardedAd(owner).getResponseInfo(), adValue,
                                RewardedAdAdapter.getRewardedAd(owner).getAdUnitId());
            }
        });


        RewardedAdAdapter.getRewardedAd(owner).setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                super.onAdClicked();
                if (RewardedAdAdapter.getShowListener3(owner) != null) {
                    RewardedAdAdapter.getShowListener4(owner).onAdClicked();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                if (RewardedAdAdapter.getShowListener7(owner) != null) {
                    RewardedAdAdapter.getShowListener8(owner).onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Called when ad fails to show.
                if (RewardedAdAdapter.getShowListener2(owner) != null) {
                    RewardedAdAdapter.getShowListener(owner).onAdFailed(adError.getCode() + "", adError.getMessage());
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
                        if (RewardedAdAdapter.getShowListener5(owner) != null) {
                            RewardedAdAdapter.getShowListener6(owner).onAdShowed();
                        }
                    }
                }, 500);
            }
        });

        if (RewardedAdAdapter.getLoadCallback3(owner) != null) {
            // Success is passed with null because the ad is kept in the adapter rather than handed
            // to the callback.
            RewardedAdAdapter.getLoadCallback4(owner).onLoadSuccess(null);
        }
    }
}
