/*
 * Adapts a Pangle rewarded ad to AdAdapter. loadAd2 checks adUnitId and waits for PangleSdkManager
 * setup. loadRewarded then requires an Activity context, builds the request and posts the SDK load
 * to the main thread. On load the ad is stored, its interaction listener is bound at once and
 * adListener is told, so showAd only has to call show. SDK show, dismiss, click and reward events
 * go to callback, and release detaches the listener and clears both fields.
 */
package app.openad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ads9.AdLoader2;
import app.ad.core.AdErrorFactory;
import app.initsdk.AdsManager;
import app.rewardedvideo.AdAdapter;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;

import java.util.Map;

/**
 * Reward type.
 */
@SuppressLint("LongLogTag")
public class PangleRewardedAdapter extends AdAdapter {

    /**
     * Created anew in each loadRewarded call and nulled by release.
     */
    public PAGRewardedRequest rewardedRequest;
    public PAGRewardedAd rewardedAd;

    @Override
    public void showAd(Activity activity) {
        // A missing ad or activity reports 1051 through callback, with AdErrorFactory's message
        // for that code.
        if (rewardedAd == null || activity == null) {
            if (callback != null) {
                callback.onShowFailed("1051", AdErrorFactory.create("1051").getMessage());
            }
            return;
        }

        // The listener was bound at load time, so events from this show go to callback.
        rewardedAd.show(activity);
    }

    /**
     * Runs from the load callback. Each event reads callback when it fires, so a callback set
     * after loading still receives it.
     */
    public final void bindRewardListener() {
        if (rewardedAd == null) {
            return;
        }

        rewardedAd.setAdInteractionListener(new PAGRewardedAdInteractionListener() {
            @Override
            public void onAdShowed() {
                if (callback != null) {
                    // Pangle's showed event is its impression as well.
                    callback.onShow();
                    callback.onImpression();
                }
            }

            @Override
            public void onAdDismissed() {
                if (callback != null) {
                    callback.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onAdClicked() {
                if (callback != null) {
                    callback.onClick();
                }
            }

            /**
             * The callback is invoked when the user earns a reward.
             *
             * @param item Reward data.
             */
            @Override
            public void onUserEarnedReward(PAGRewardItem item) {
                if (callback != null) {
                    // The reward item's data is not passed on; onReward takes no arguments.
                    callback.onReward();
                }
            }

            /**
             * When the user fails to obtain the reward.
             */
            @Override
            public void onUserEarnedRewardFail(int code, String error) {
                if (callback != null) {
                    // A reward failure is reported through onShowFailed, with the SDK code turned
                    // into a string.
                    callback.onShowFailed(String.valueOf(code), error);
                }
            }
        });
    }

    public final void loadRewarded() {
        Context mContext = AdsManager.getInstance().getCurrentActivity();
        if (mContext == null) {
            AdsManager.getInstance();
            mContext = AdsManager.getContext();
        }
        // Requires an Activity, so a null or non-Activity fallback context fails with 1003.
        if (!(mContext instanceof Activity)) {
            if (adListener != null) {
                adListener.onError("1003", "context is null");
            }
            return;
        }

        rewardedRequest = new PAGRewardedRequest();
        PAGRewardedAdLoadListener adLoadListener = new PAGRewardedAdLoadListener() {
            @Override
            public void onAdLoaded(PAGRewardedAd ad) {
                // The listener is bound before onSuccess, so a show started from onSuccess already
                // has it.
                rewardedAd = ad;
                bindRewardListener();
                if (adListener != null) {
                    adListener.onSuccess(null);
                }
            }

            /**
             * Called when an ad fails to load.
             */
            @Override
            public void onError(int code, String message) {
                if (adListener != null) {
                    adListener.onError(String.valueOf(code), message);
                }
            }
        };
        AdsManager.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                // adUnitId and rewardedRequest are read when the runnable runs, not when it is
                // posted.
                PAGRewardedAd.loadAd(adUnitId, rewardedRequest, adLoadListener);
            }
        });
    }

    /**
     * The resources associated with the ad and current object instance were released.
     */
    @Override
    public void release() {
        // Does nothing when no ad is loaded. Only references are dropped; isAvailable turns false.
        if (rewardedAd == null) {
            return;
        }

        rewardedAd.setAdInteractionListener(null);
        rewardedAd = null;
        rewardedRequest = null;
    }

    @Override
    public String getNetworkName() {
        return PangleSdkManager.getInstance().getVersion();
    }

    @Override
    public String getSlotId() {
        return PangleSdkManager.getInstance().getConfigId();
    }

    @Override
    public String getProviderName() {
        return PangleSdkManager.getInstance().getNetworkName();
    }

    /**
     * ad (loaded) is ready.
     */
    @Override
    public boolean isAvailable() {
        // Stays true from load until release, including after the ad has been shown.
        return rewardedAd != null;
    }

    /**
     * It is used to request an ad.
     * @param extra Extra additional data passed to the loadAdapterAd method.
     */
    @Override
    public void loadAd2(Map<String, Object> extra) {
        // A null or empty unit id fails with 1004 before any SDK setup.
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "placementId is empty.");
            }
            return;
        }

        PangleSdkManager.getInstance().load(new AdLoader2.LoadCallback() {

            @Override
            public void onSuccess() {
                loadRewarded();
            }

            @Override
            public void onError(String errorMsg) {
                if (adListener != null) {
                    // A setup failure is reported as 1030 with the manager's message.
                    adListener.onError("1030", errorMsg);
                }
            }
        });
    }

}
