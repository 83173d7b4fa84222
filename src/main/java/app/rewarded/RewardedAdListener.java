/*
 * Callbacks a rewarded ad reports through, from load or failure to display, click, close and
 * reward.
 */
package app.rewarded;

public interface RewardedAdListener {
    public void onAdLoaded();

    public void onAdFailed(String adError, String message);

    public void onAdShowed();

    public void onAdClicked();

    public void onRewardedVideoAdClosed();

    public void onRewardEarned();

}
