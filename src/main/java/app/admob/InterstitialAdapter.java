/*
 * Loads and shows AdMob interstitial ads for an ActivityBoundAd. loadAd2 checks the unit id and
 * starts shared SDK initialization without waiting. loadInterstitial then requests an ad on the
 * main thread and stores it in interstitialAd on success. doShow attaches a full-screen callback
 * that relays open, dismiss, impression, click and show-error events to listener, then shows the
 * ad in the given activity. isAvailable and release both rely on that same field.
 */
package app.admob;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ad.core.AdErrorFactory;
import app.ad3.ActivityBoundAd;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Map;

@SuppressLint("LongLogTag")
public class InterstitialAdapter extends ActivityBoundAd {

    /**
     * Set only by the load callback and cleared by release; non-null is exactly what makes
     * isAvailable return true.
     */
    public volatile InterstitialAd interstitialAd;

    @Override
    public void doShow(Activity activity) {
        // With no loaded ad or no activity, the show fails at once with code "1053" and the
        // message that AdErrorFactory gives for that code.
        if (interstitialAd == null || activity == null){
            if (listener != null){
                listener.onAdShowError("1053", AdErrorFactory.create("1053").getMessage());
            }
        } else {
            FullScreenContentCallback callback = new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    if (listener != null) {
                        listener.onAdOpen();
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    if (listener != null) {
                        listener.onAdDismiss();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    if (listener != null){
                        // The SDK code and message go on as the network error; the listener reports
                        // them under code 1053.
                        listener.onAdShowError(String.format("%s", adError.getCode()), adError.getMessage());
                    }
                }

                @Override
                public void onAdImpression() {
                    if (listener != null){
                        listener.onAdImpression();
                    }
                }
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    if (listener != null){
                        listener.onAdClick();
                    }
                }
            };
            // The callback is attached before show, so events from this show reach it.
            interstitialAd.setFullScreenContentCallback(callback);
            interstitialAd.show(activity);
        }
    }

    public final void loadInterstitial() {
        // Prefers the current activity and falls back to the manager's context. If both are null,
        // the load fails with code "1003" and no request is made.
        Context ctx = AdsManager.getInstance().getCurrentActivity();
        if (ctx == null){
            ctx = AdsManager.getContext();
        }
        if (ctx == null){
            if (adListener != null){
                adListener.onError("1003", "context is null");
            }
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAdLoadCallback callback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // Replaces any previously stored ad with the newly delivered one. The paid-event
                // listener registered next does nothing.
                InterstitialAdapter.this.interstitialAd = interstitialAd;
                interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {

                    }
                });
                if (adListener != null){
                    adListener.onSuccess(null);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (adListener != null){
                    // String.format with "%s" just turns the integer code into its decimal string,
                    // e.g. 3 becomes "3".
                    adListener.onError(String.format("%s", loadAdError.getCode()), loadAdError.getMessage());
                }
            }
        };
        // Only the application context is captured in the final local used by the lambda, so the
        // request does not hold on to the activity.
        Context finalCtx = ctx.getApplicationContext();
        // The request and callback are built on the calling thread; only the SDK load call is
        // posted to the main thread.
        AdsManager.getInstance().runOnMain(() -> {
            InterstitialAd.load(finalCtx, adUnitId, adRequest, callback);
        });

    }

    @Override
    public void release() {
        // Detaches both callbacks and drops the reference. Afterwards isAvailable is false and
        // doShow reports "1053".
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd.setOnPaidEventListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public String getNetworkName() {
        return AdMobSdk.getInstance().getPlacement();
    }

    @Override
    public String getSlotId() {
        return AdMobSdk.getInstance().getAdUnitId();
    }

    @Override
    public String getProviderName() {
        return AdMobSdk.getInstance().getNetworkName();
    }

    @Override
    public boolean isAvailable() {
        return interstitialAd != null;
    }

    @Override
    public void loadAd2(Map<String, Object> params) {
        if (TextUtils.isEmpty(adUnitId)){
            if (adListener != null){
                adListener.onError("1004", "admob mediation unitId is empty.");
            }
            return;
        }
        // Shared SDK initialization is started with empty callbacks, and the interstitial request
        // is made immediately without waiting for it.
        AdMobSdk.getInstance().load(new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String errorMessage) {

            }
        });
        loadInterstitial();
    }
}
