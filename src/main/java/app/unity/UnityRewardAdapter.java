package app.unity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import app.ad.core.AdErrorFactory;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;
import app.rewardedvideo.AdAdapter;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.util.Map;

/**
 * Unity Ads rewarded video, key "unr". Unity holds the loaded ad by placement id; one show uses it.
 */
@SuppressLint("LongLogTag")
public class UnityRewardAdapter extends AdAdapter {

    public volatile boolean loaded;

    @Override
    public void showAd(Activity activity) {
        if (!loaded || activity == null) {
            if (callback != null) {
                callback.onShowFailed("1051", AdErrorFactory.create("1051").getMessage());
            }
            return;
        }
        loaded = false;
        UnityAds.show(activity, adUnitId, new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                if (callback != null) {
                    callback.onShowFailed(String.valueOf(error), message);
                }
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                // Unity's start is its impression as well.
                if (callback != null) {
                    callback.onShow();
                    callback.onImpression();
                }
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                if (callback != null) {
                    callback.onClick();
                }
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                if (callback != null) {
                    callback.onComplete();
                    // Only a fully watched video earns the reward.
                    if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                        callback.onReward();
                    }
                    callback.onRewardedVideoAdClosed();
                }
            }
        });
    }

    public final void loadRewarded() {
        UnityAds.load(adUnitId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                loaded = true;
                if (adListener != null) {
                    adListener.onSuccess(null);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                loaded = false;
                if (adListener != null) {
                    adListener.onError(String.valueOf(error), message);
                }
            }
        });
    }

    @Override
    public void release() {
        loaded = false;
    }

    @Override
    public String getNetworkName() {
        return UnitySdkAdapter.getInstance().getPlacement();
    }

    @Override
    public String getSlotId() {
        return UnitySdkAdapter.getInstance().getConfigId();
    }

    @Override
    public String getProviderName() {
        return UnitySdkAdapter.getInstance().getNetworkName();
    }

    @Override
    public boolean isAvailable() {
        return loaded;
    }

    @Override
    public void loadAd2(Map<String, Object> params) {
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "Unity reward unitId is empty.");
            }
            return;
        }
        UnitySdkAdapter.getInstance().load(new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {
                AdsManager.getInstance().runOnMain(() -> loadRewarded());
            }

            @Override
            public void onError(String error) {
                if (adListener != null) {
                    adListener.onError("1030", error);
                }
            }
        });
    }
}
