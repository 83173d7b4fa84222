/*
 * Stand-in for the Huawei Ads SDK (com.huawei.hms.ads): only the members the project calls. A load for a
 * non-empty ad id fills a moment later on the main thread; an empty one fails with AdParam.ErrorCode.NO_AD.
 * Showing puts up a plain placeholder (a solid box with the word "Ad" and a close control) and raises
 * opened/impression; closing it raises closed (and the reward for rewarded ads).
 */
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.StandIn;

public class RewardAd {
    private final Context context;
    private final String adId;
    private volatile boolean loaded;

    public RewardAd(Context context, String adId) {
        this.context = context;
        this.adId = adId;
    }

    public void loadAd(AdParam param, final RewardAdLoadListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.fills(adId)) {
                    loaded = true;
                    if (listener != null) {
                        listener.onRewardedLoaded();
                    }
                } else if (listener != null) {
                    listener.onRewardAdFailedToLoad(AdParam.ErrorCode.NO_AD);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad once; without one it fails with NOT_LOADED. */
    public void show(Activity activity, final RewardAdStatusListener listener) {
        if (!loaded || activity == null) {
            if (listener != null) {
                listener.onRewardAdFailedToShow(RewardAdStatusListener.ErrorCode.NOT_LOADED);
            }
            return;
        }
        loaded = false;
        StandIn.showFullScreen(activity, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardAdOpened();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewarded(new Reward() {
                        @Override
                        public String getName() {
                            return "reward";
                        }

                        @Override
                        public int getAmount() {
                            return 1;
                        }
                    });
                    listener.onRewardAdClosed();
                }
            }
        });
    }

    public void destroy() {
        loaded = false;
    }
}
