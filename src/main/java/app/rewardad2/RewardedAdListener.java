/*
 * Callbacks for a rewarded ad's load result and, once shown, its show, impression, reward,
 * completion, close and error events.
 */
package app.rewardad2;

import app.ad.core.AdError2;

public interface RewardedAdListener {
    void onRewardedError(AdError2 error);

    void onRewardedShow();

    void onRewardedReward();

    void onRewardedImpression();

    void onRewardedVideoAdClosed();

    void onRewardedComplete();

    void onRewardedLoaded();

    void onRewardedLoadFailed(AdError2 error);
}
