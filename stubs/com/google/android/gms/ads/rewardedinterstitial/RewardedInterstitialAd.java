package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandIn;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Stand-in for the Google Mobile Ads rewarded interstitial ad (see com.google.android.gms.ads.StandIn): load fills a non-empty
 * unit after a moment on the main thread; show puts the placeholder over the activity and raises shown,
 * impression and a paid event; its close control raises the reward and dismissed.
 */
public class RewardedInterstitialAd {

    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;

    protected RewardedInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.responseInfo = StandIn.responseInfo(adUnitId);
    }

    public static void load(Context context, final String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback loadCallback) {
        StandIn.loadFullScreen("rewarded interstitial", adUnitId, new StandIn.Filler<RewardedInterstitialAd>() {
            @Override
            public RewardedInterstitialAd create() {
                return new RewardedInterstitialAd(adUnitId);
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
        StandIn.showFullScreen("rewarded interstitial", adUnitId, activity, callback, paidListener, new Runnable() {
            @Override
            public void run() {
                if (rewardListener != null) {
                    rewardListener.onUserEarnedReward(new RewardItem(1, "reward"));
                }
            }
        });
    }
}
