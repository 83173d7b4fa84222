/*
 * Show-side callbacks for RewardedAd2, adding close, showed and show-failed to those of
 * AdEventListener.
 */
package app.ads10;

public interface RewardedAdListener extends AdEventListener {

    void onAdClosed();

    void onAdShowed(ShowInfo showInfo);

    void onAdShowFailed();
}
