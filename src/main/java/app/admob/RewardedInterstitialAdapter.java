package app.admob;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ad.core.AdErrorFactory;
import app.ads9.AdLoader2;
import app.ad3.ActivityBoundAd;

import app.initsdk.AdsManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import java.util.Map;

@SuppressLint("LongLogTag")
public class RewardedInterstitialAdapter extends ActivityBoundAd {
    /**
     * Set by RewardedInterstitialLoadListener when a load succeeds, cleared on a failed load or
     * release(). It is volatile because the load callback writes it while other methods read it.
     */
    public volatile RewardedInterstitialAd rewardedInterstitialAd;

    @Override
    public void doShow(Activity activity) {
        // With no loaded ad or no activity, the show fails at once with 1051 and is not retried.
        if (rewardedInterstitialAd != null && activity != null) {
            rewardedInterstitialAd.show(activity, rewardItem -> {
                if (listener != null) {
                    listener.onAdImpression();
                }
            });
        } else {
            if (listener != null) {
                listener.onAdShowError("1051", AdErrorFactory.create("1051").getMessage());
            }
        }
    }

    public final void loadAd() {
        // Skip loading when the rewarded ads classes are not on the classpath
        try {
            Class.forName("com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd");
        } catch (Exception e) {
            return;
        }
        Context context = AdsManager.getInstance().getCurrentActivity();
        if (context == null) {
            context = AdsManager.getContext();
        }
        if (context == null) {
            if (adListener != null) {
                adListener.onError("1003", "context is null");
            }
            return;
        }
        // Application context is passed so the pending request does not keep the current activity
        // alive.
        final AdRequest adRequest = new AdRequest.Builder().build();
        // Only failures while getting the context or posting the task are caught here. Errors
        // inside the posted load are not reported through this path.
        try {
            final Context finalContext = context.getApplicationContext();
            // The SDK load call is queued onto the main thread, and results arrive through a fresh
            // listener for each call.
            AdsManager.getInstance().runOnMain(()->
                    RewardedInterstitialAd.load(finalContext, adUnitId, adRequest, new RewardedInterstitialLoadListener(this)));
        } catch (Throwable e) {
            if (adListener != null) {
                adListener.onError("-999", e.getMessage());
            }
        }
    }

    @Override
    public String getNetworkName() {
        return AdMobSdk.getInstance().getPlacement();
    }

    @Override
    public String getSlotId() {
        return AdMobSdk.getInstance().getConfigId();
    }

    @Override
    public String getProviderName() {
        return AdMobSdk.getInstance().getNetworkName();
    }

    @Override
    public boolean isAvailable() {
        // Nothing in the show path clears the field, so this stays true after showing until a
        // failed load or release() resets it.
        return rewardedInterstitialAd != null;
    }

    @Override
    public void loadAd2(Map<String, Object> adParamMap) {
        // Checked before SDK init, so an empty unit id is reported as 1004 and never requested.
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "unitId is empty.");
            }
            return;
        }
        // The SDK is initialized without waiting for the result; loading starts right away
        AdMobSdk.getInstance().load(new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
        loadAd();
    }

    @Override
    public void release() {
        // The show callbacks release an ad whose show failed before any load, so there may be none.
        if (rewardedInterstitialAd != null) {
            rewardedInterstitialAd.setFullScreenContentCallback(null);
            rewardedInterstitialAd.setOnPaidEventListener(null);
            rewardedInterstitialAd = null;
        }
    }
}
