package app.rewardedvideo;

/**
 * Show events of a rewarded AdAdapter; rewardad2/RewardedAdForwarder turns them into the app
 * listener's events, tracking and the win notice.
 */
public interface AdCallback {
    void onShow();

    void onImpression();

    void onComplete();

    void onReward();

    void onShowFailed(String code, String msg);

    void onRewardedVideoAdClosed();

    /**
     * A click on the ad. The rewarded forwarder reports no click, so nothing is owed here unless a
     * listener wants it.
     */
    default void onClick() {
    }
}
