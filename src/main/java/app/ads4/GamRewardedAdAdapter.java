/*
 * Every load starts at loadAd2, which rejects an empty unit id with "1004", starts the
 * AdManagerSdk load without waiting, and calls loadRewardedAd. That method picks a context,
 * reports "1003" when there is none, and posts RewardedAd.load through runOnMain.
 * RewardedLoadCallback later sets or clears rewardedAd through the static accessors. showAd,
 * isAvailable and release all act on that one field.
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
import app.rewardedvideo.AdAdapter;
import app.rewardedvideo.AdCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.Map;

/**
 * Loads and shows one Ad Manager rewarded ad. RewardedLoadCallback stores the loaded ad, wires its
 * show events to callback and reports the load through adListener.
 */
@SuppressLint("LongLogTag")
public class GamRewardedAdAdapter extends AdAdapter {

    /**
     * Set when a load succeeds and cleared when a load fails or on release; isAvailable is just a
     * null check on it.
     */
    public volatile RewardedAd rewardedAd;

    /**
     * Whatever their names, these accessors return either adListener or callback, apart
     * from the ad getter and setter.
     */
    public static RequestCallback getFailListener(GamRewardedAdAdapter adapter) {
        return adapter.adListener;
    }

    public static RequestCallback getLoadFailListener(GamRewardedAdAdapter adapter) {
        return adapter.adListener;
    }

    public static AdCallback getRewardListener(GamRewardedAdAdapter adapter) {
        return adapter.callback;
    }

    public static RequestCallback getShowCheckListener(GamRewardedAdAdapter adapter) {
        return adapter.adListener;
    }

    public static RequestCallback getShowCheckTarget(GamRewardedAdAdapter adapter) {
        return adapter.adListener;
    }

    public static RewardedAd getRewardedAd(GamRewardedAdAdapter adapter) {
        return adapter.rewardedAd;
    }

    /**
     * Returns the stored ad so the load callback can use it straight away.
     */
    public static RewardedAd setRewardedAd(GamRewardedAdAdapter adapter, RewardedAd ad) {
        adapter.rewardedAd = ad;
        return ad;
    }

    public static AdCallback getFailShowCheck(GamRewardedAdAdapter adapter) {
        return adapter.callback;
    }

    public static AdCallback getFailShowTarget(GamRewardedAdAdapter adapter) {
        return adapter.callback;
    }

    public static AdCallback getShownCheck(GamRewardedAdAdapter adapter) {
        return adapter.callback;
    }

    public static AdCallback getShownTarget(GamRewardedAdAdapter adapter) {
        return adapter.callback;
    }

    public static AdCallback getClosedCheck(GamRewardedAdAdapter adapter) {
        return adapter.callback;
    }

    public static AdCallback getClosedTarget(GamRewardedAdAdapter adapter) {
        return adapter.callback;
    }

    public static AdCallback getClickTarget(GamRewardedAdAdapter adapter) {
        return adapter.callback;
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
     * Reports "1051" through callback when no ad is held or activity is null. Showing does not
     * clear rewardedAd, so isAvailable stays true after a show until release or a failed load.
     */
    @Override
    public void showAd(Activity activity) {
        if(this.rewardedAd != null && activity != null) {
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Each earned reward becomes callback.onReward, and the RewardItem's type and
                    // amount are not passed on.
                    if(GamRewardedAdAdapter.this.callback != null) {
                        GamRewardedAdAdapter.this.callback.onReward();
                    }
                }
            });
        } else {
            if(this.callback != null) {
                callback.onShowFailed("1051", AdErrorFactory.create("1051").getMessage());
            }
        }
    }

    @Override
    public void release() {
        // The show callbacks release an ad whose show failed before any load, so there may be none.
        if (this.rewardedAd != null) {
            // The callbacks are detached before the reference is dropped, so the released SDK
            // object stops reporting into this adapter.
            this.rewardedAd.setFullScreenContentCallback(null);
            rewardedAd.setOnPaidEventListener(null);
            this.rewardedAd = null;
        }
    }

    @Override
    public boolean isAvailable() {
        return rewardedAd != null;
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

        // Both callback bodies are empty and loadRewardedAd runs right away.
        AdManagerSdk.getInstance().load(new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });

        this.loadRewardedAd();
    }

    public final void loadRewardedAd() {
        // Probes for the rewarded ad class. If it is absent, the method returns without calling
        // adListener.
        try {
            Class.forName("com.google.android.gms.ads.rewarded.RewardedAd");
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
                RewardedAd.load(finalContext, adUnitId,
                        adRequest, new RewardedLoadCallback(GamRewardedAdAdapter.this));
            });
        } catch (Throwable throwable) {
            if(this.adListener != null) {
                this.adListener.onError("-999", throwable.getMessage());
            }
        }

    }

    /**
     * Always returns null.
     */
    public String getExtraInfo() {
        return null;
    }
}
