/*
 * Every load starts at loadAd2, which rejects an empty unit id with "1004", starts the
 * AdManagerSdk load without waiting, and calls loadRewardedInterstitialAd. That method picks a
 * context, reports "1003" when there is none, and posts RewardedInterstitialAd.load through
 * runOnMain. Load results go to adListener and show-time events to the inherited listener. doShow,
 * isAvailable and release act on rewardedInterstitialAd, which RewardedInterstitialLoadCallback
 * sets or clears.
 */
package app.ads4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ad.core.AdErrorFactory;
import app.ads9.AdLoader2;
import app.cache.RequestCallback;
import app.initsdk.AdsManager;
import app.ad3.ActivityBoundAd;
import app.ad3.InterstitialListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import java.util.Map;

/**
 * Loads and shows one Ad Manager rewarded interstitial. RewardedInterstitialLoadCallback stores
 * the loaded ad and wires its show events to listener.
 */
@SuppressLint("LongLogTag")
public class GamRewardedInterstitialAdapter extends ActivityBoundAd {


    /**
     * Set when a load succeeds and cleared when a load fails or on release; isAvailable is just a
     * null check on it.
     */
    public volatile RewardedInterstitialAd rewardedInterstitialAd;

    /**
     * Whatever their names, these accessors return either adListener or listener, apart
     * from the ad getter and setter.
     */
    public static RequestCallback getLoadListener(GamRewardedInterstitialAdapter adapter) {
        return adapter.adListener;
    }

    public static RequestCallback getLoadFailListener(GamRewardedInterstitialAdapter adapter) {
        return adapter.adListener;
    }

    public static InterstitialListener getClickTarget(GamRewardedInterstitialAdapter adapter) {
        return adapter.listener;
    }

    public static RewardedInterstitialAd getRewardedInterstitialAd(GamRewardedInterstitialAdapter adapter) {
        return adapter.rewardedInterstitialAd;
    }

    /**
     * Returns the stored ad so the load callback can use it straight away.
     */
    public static RewardedInterstitialAd setRewardedInterstitialAd(GamRewardedInterstitialAdapter adapter, RewardedInterstitialAd ad) {
        adapter.rewardedInterstitialAd = ad;
        return ad;
    }

    public static InterstitialListener getShowFailureListener(GamRewardedInterstitialAdapter adapter) {
        return adapter.listener;
    }

    public static InterstitialListener getShowFailureTarget(GamRewardedInterstitialAdapter adapter) {
        return adapter.listener;
    }

    public static InterstitialListener getShowedCheckListener(GamRewardedInterstitialAdapter adapter) {
        return adapter.listener;
    }

    public static InterstitialListener getShowedTarget(GamRewardedInterstitialAdapter adapter) {
        return adapter.listener;
    }

    public static InterstitialListener getDismissCheckListener(GamRewardedInterstitialAdapter adapter) {
        return adapter.listener;
    }

    public static InterstitialListener getDismissTarget(GamRewardedInterstitialAdapter adapter) {
        return adapter.listener;
    }

    public static InterstitialListener getClickCheckListener(GamRewardedInterstitialAdapter adapter) {
        return adapter.listener;
    }

    /**
     * All three values come from the AdManagerSdk singleton: its network name answers
     * getProviderName and its placement answers getNetworkName.
     */
    @Override
    public String getProviderName() {
        return AdManagerSdk.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkName() {
        return AdManagerSdk.getInstance().getPlacement();
    }

    @Override
    public String getSlotId() {
        return AdManagerSdk.getInstance().getConfigId();
    }

    /**
     * Reports "1051" through listener when no ad is held or activity is null. Showing does not
     * clear the ad, so isAvailable stays true after a show until release or a failed load.
     */
    @Override
    public void doShow(Activity activity) {
        if(this.rewardedInterstitialAd != null && activity != null) {
            rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // An earned reward is reported as listener.onAdImpression. The SDK's own
                    // impression callback in RewardedInterstitialLoadCallback reports nothing, so
                    // this is the only call to onAdImpression.
                    if(GamRewardedInterstitialAdapter.this.listener != null) {
                        GamRewardedInterstitialAdapter.this.listener.onAdImpression();
                    }
                }
            });
        } else {
            if(this.listener != null) {
                listener.onAdShowError("1051", AdErrorFactory.create("1051").getMessage());
            }
        }
    }

    @Override
    public void release() {
        // The show callbacks release an ad whose show failed before any load, so there may be none.
        if (this.rewardedInterstitialAd != null) {
            // The callbacks are detached before the reference is dropped, so the released SDK
            // object stops reporting into this adapter.
            this.rewardedInterstitialAd.setFullScreenContentCallback(null);
            rewardedInterstitialAd.setOnPaidEventListener(null);
            this.rewardedInterstitialAd = null;
        }
    }

    @Override
    public boolean isAvailable() {
        return rewardedInterstitialAd != null;
    }

    /**
     * The map is not read; only the unit id decides whether a load is attempted.
     */
    @Override
    public void loadAd2(Map<String, Object> map) {
        if(TextUtils.isEmpty(this.adUnitId)) {
            if(this.adListener != null) {
                this.adListener.onError("1004", "unitId is empty.");
            }
            return;
        }

        // Both callback bodies are empty and loadRewardedInterstitialAd runs right away.
        AdManagerSdk.getInstance().load(new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });

        this.loadRewardedInterstitialAd();
    }

    public final void loadRewardedInterstitialAd() {
        // Probes for the ads SDK on the class path. If the class is absent, the method returns
        // without calling adListener.
        try {
            Class.forName("com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd");
        } catch (Exception ee) {
            return;
        }

        // Prefers the current activity and falls back to the application-wide context.
        Context context = AdsManager.getInstance().getCurrentActivity();
        if(context == null) {
            AdsManager.getInstance();
            context = AdsManager.getContext();
        }
        if(context == null) {
            if(this.adListener != null) {
                this.adListener.onError("1003", "context is null");
            }
            return;
        }

        // A plain AdRequest with no targeting or extras.
        final AdRequest adRequest = new AdRequest.Builder().build();

        // Exceptions that reach this frame from runOnMain are reported as "-999" with the
        // throwable's message.
        try {
            final Context finalContext = context;
            AdsManager.getInstance().runOnMain(() -> {
                RewardedInterstitialAd.load(finalContext, adUnitId,
                        adRequest, new RewardedInterstitialLoadCallback(GamRewardedInterstitialAdapter.this));
            });
        } catch (Throwable throwable) {
            if(this.adListener != null) {
                this.adListener.onError("-999", throwable.getMessage());
            }
        }

    }
}
