/*
 * Stand-in for the Huawei Ads SDK (com.huawei.hms.ads): only the members the project calls. A load for a
 * non-empty ad id fills a moment later on the main thread; an empty one fails with AdParam.ErrorCode.NO_AD.
 * Showing puts up a plain placeholder (a solid box with the word "Ad" and a close control) and raises
 * opened/impression; closing it raises closed (and the reward for rewarded ads).
 */
package com.huawei.hms.ads.reward;

public class RewardAdStatusListener {
    public static final class ErrorCode {
        public static final int NOT_LOADED = 2;

        private ErrorCode() {
        }
    }

    public void onRewardAdClosed() {
    }

    public void onRewardAdFailedToShow(int errorCode) {
    }

    public void onRewardAdOpened() {
    }

    public void onRewarded(Reward reward) {
    }
}
