package org.brilaria.base.network.huawei;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ad3.ActivityBoundAd;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;

import java.util.Map;

/**
 * Huawei Ads interstitial, key "hw1".
 */
@SuppressLint("LongLogTag")
public class HuaweiInterstitialAdapter extends ActivityBoundAd {

    public volatile InterstitialAd interstitialAd;

    @Override
    public void doShow(Activity activity) {
        if (!isAvailable() || activity == null) {
            if (listener != null) {
                listener.onAdShowError("1053", "Huawei interstitial not ready.");
            }
            return;
        }
        interstitialAd.show(activity);
    }

    public final void loadInterstitial() {
        Context mContext = AdsManager.getInstance().getCurrentActivity();
        if (mContext == null) {
            mContext = AdsManager.getContext();
        }
        if (mContext == null) {
            if (adListener != null) {
                adListener.onError("1003", "context is null");
            }
            return;
        }
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (adListener != null) {
                    adListener.onSuccess(null);
                }
            }

            @Override
            public void onAdFailed(int errorCode) {
                if (adListener != null) {
                    adListener.onError(String.valueOf(errorCode), "failed to receive Huawei ad: " + errorCode);
                }
            }

            @Override
            public void onAdOpened() {
                if (listener != null) {
                    listener.onAdOpen();
                }
            }

            @Override
            public void onAdImpression() {
                if (listener != null) {
                    listener.onAdImpression();
                }
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdDismiss();
                }
            }
        });
        interstitialAd.loadAd(new AdParam.Builder().build());
    }

    @Override
    public void release() {
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public String getNetworkName() {
        return HuaweiInitManager.getInstance().getPlacement();
    }

    @Override
    public String getSlotId() {
        return HuaweiInitManager.getInstance().getConfigId();
    }

    @Override
    public String getProviderName() {
        return HuaweiInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean isAvailable() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void loadAd2(Map<String, Object> params) {
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "Huawei interstitial unitId is empty.");
            }
            return;
        }
        HuaweiInitManager.getInstance().load(new AdLoader2.LoadCallback() {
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
