package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandIn;
import com.google.android.gms.ads.OnUserEarnedRewardListener;


/**
 * Stand-in for the Google Mobile Ads rewarded ad (see com.google.android.gms.ads.StandIn): load fills a non-empty
 * unit after a moment on the main thread; show puts the placeholder over the activity and raises shown,
 * impression and a paid event; its close control raises the reward and dismissed.
 */
public class RewardedAd {

    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;

    protected RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.responseInfo = StandIn.responseInfo(adUnitId);
    }

    public static void load(Context context, final String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        StandIn.loadFullScreen("rewarded", adUnitId, new StandIn.Filler<RewardedAd>() {
            @Override
            public RewardedAd create() {
                return new RewardedAd(adUnitId);
            }
        }, loadCallback);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return paidListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        StandIn.showFullScreen("rewarded", adUnitId, activity, callback, paidListener, new Runnable() {
            @Override
            public void run() {
                if (rewardListener != null) {
                    rewardListener.onUserEarnedReward(new RewardItem(1, "reward"));
                }
            }
        });
    }
}
