package app.admob;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ad.core.AdErrorFactory;
import app.ads9.AdLoader2;
import app.rewardedvideo.AdAdapter;

import app.initsdk.AdsManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.Map;

@SuppressLint("LongLogTag")
public class RewardedAdapter extends AdAdapter {
    /**
     * Written by RewardedLoadListener and by release(). It is volatile because loading finishes in
     * a callback while isAvailable() and showAd() read it.
     */
    public volatile RewardedAd rewardedAd;

    @Override
    public void showAd(Activity activity) {
        // A missing ad or activity yields 1051 immediately, and no show is attempted.
        if (rewardedAd != null && activity != null) {
            rewardedAd.show(activity, rewardItem -> {
                if (callback != null) {
                    callback.onReward();
                }
            });
        } else {
            if (callback != null) {
                callback.onShowFailed("1051", AdErrorFactory.create("1051").getMessage());
            }
        }
    }

    public final void loadAd() {
        // Skip loading when the rewarded ads classes are not on the classpath
        try {
            Class.forName("com.google.android.gms.ads.rewarded.RewardedAd");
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
        // The request carries no targeting extras.
        final AdRequest adRequest = new AdRequest.Builder().build();
        // The catch covers only the context lookup and the posting. A throw inside the queued load
        // happens later and is not reported here.
        try {
            // Application context is used so the queued request does not hold the activity.
            final Context finalContext = context.getApplicationContext();
            AdsManager.getInstance().runOnMain(() ->
                    RewardedAd.load(finalContext, adUnitId, adRequest, new RewardedLoadListener(this)));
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
        // Showing does not clear the field, so this stays true until a failed load or release().
        return rewardedAd != null;
    }

    @Override
    public void loadAd2(Map<String, Object> adParamMap) {
        // An empty unit id is rejected with 1004 before the SDK is touched.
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
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(null);
            rewardedAd.setOnPaidEventListener(null);
            rewardedAd = null;
        }
    }
}
