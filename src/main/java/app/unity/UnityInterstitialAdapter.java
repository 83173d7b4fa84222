package app.unity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import app.ad3.ActivityBoundAd;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.util.Map;

/**
 * Unity Ads interstitial, key "un1". Unity holds the loaded ad by placement id; one show uses it.
 */
@SuppressLint("LongLogTag")
public class UnityInterstitialAdapter extends ActivityBoundAd {

    public volatile boolean loaded;

    @Override
    public void doShow(Activity activity) {
        if (!loaded || activity == null) {
            if (listener != null) {
                listener.onAdShowError("1053", "Unity interstitial not ready.");
            }
            return;
        }
        loaded = false;
        UnityAds.show(activity, adUnitId, new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                if (listener != null) {
                    listener.onAdShowError(String.valueOf(error), message);
                }
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                if (listener != null) {
                    listener.onAdOpen();
                    listener.onAdImpression();
                }
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                if (listener != null) {
                    listener.onVideoEnd();
                    listener.onAdDismiss();
                }
            }
        });
    }

    public final void loadInterstitial() {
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
                adListener.onError("1004", "Unity interstitial unitId is empty.");
            }
            return;
        }
        UnitySdkAdapter.getInstance().load(new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {
                AdsManager.getInstance().runOnMain(() -> loadInterstitial());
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
