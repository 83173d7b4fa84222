/*
 * Callbacks for user and lifecycle events of a shown ad, including skip, reward and close.
 */
package app.ad.core;

public interface AdInteractionListener {
    void onAdClick();
    void onAdShow();
    void onAdImpression();
    void onAdError(AdError2 error);

    void onAdSkip();
    void onAdReward();
    void onAdClose();

}
