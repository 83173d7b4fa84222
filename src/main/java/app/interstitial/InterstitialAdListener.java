/*
 * Callbacks for an interstitial's load outcome and display lifecycle; display events carry the ad
 * wrapped as an AdWrapper.
 */
package app.interstitial;

import app.ads11.AdWrapper;
import app.ads11.AdError2;

public interface InterstitialAdListener {
    void onInterstitialAdLoaded();

    void onAdShown(AdWrapper adWrapper);

    void onAdClicked(AdWrapper adWrapper);

    void onAdCompleted(AdWrapper adWrapper);

    void onAdClosed(AdWrapper adWrapper);

    void onAdShowFailed(AdError2 adError);

    void onAdLoadFailed(AdError2 adError);
}
