package org.brilaria.base.network.huawei;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ad.core.AdErrorFactory;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;
import app.rewardedvideo.AdAdapter;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;

import java.util.Map;

/**
 * Huawei Ads rewarded video, key "hwr".
 */
@SuppressLint("LongLogTag")
public class HuaweiRewardVideoAdapter extends AdAdapter {

    public volatile RewardAd rewardAd;

    @Override
    public void showAd(Activity activity) {
        if (!isAvailable() || activity == null) {
            if (callback != null) {
                callback.onShowFailed("1051", AdErrorFactory.create("1051").getMessage());
            }
            return;
        }
        rewardAd.show(activity, new RewardAdStatusListener() {
            @Override
            public void onRewardAdOpened() {
                // The opened event is Huawei's impression as well.
                if (callback != null) {
                    callback.onShow();
                    callback.onImpression();
                }
            }

            @Override
            public void onRewardAdFailedToShow(int errorCode) {
                if (callback != null) {
                    callback.onShowFailed(String.valueOf(errorCode), "failed to show Huawei ad: " + errorCode);
                }
            }

            @Override
            public void onRewarded(Reward reward) {
                if (callback != null) {
                    callback.onComplete();
                    callback.onReward();
                }
            }

            @Override
            public void onRewardAdClosed() {
                if (callback != null) {
                    callback.onRewardedVideoAdClosed();
                }
            }
        });
    }

    public final void loadRewarded() {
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
        final RewardAd ad = new RewardAd(mContext, adUnitId);
        rewardAd = ad;
        ad.loadAd(new AdParam.Builder().build(), new RewardAdLoadListener() {
            @Override
            public void onRewardedLoaded() {
                if (adListener != null) {
                    adListener.onSuccess(null);
                }
            }

            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                if (adListener != null) {
                    adListener.onError(String.valueOf(errorCode), "failed to receive Huawei ad: " + errorCode);
                }
            }
        });
    }

    @Override
    public void release() {
        if (rewardAd != null) {
            rewardAd.destroy();
            rewardAd = null;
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
        return rewardAd != null && rewardAd.isLoaded();
    }

    @Override
    public void loadAd2(Map<String, Object> params) {
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "Huawei reward unitId is empty.");
            }
            return;
        }
        HuaweiInitManager.getInstance().load(new AdLoader2.LoadCallback() {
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
