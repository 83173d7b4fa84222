package app.interstitial;

import app.ads11.AdWrapper;
import app.ads11.MediationAdError;

/**
 * Receives load and show events for one interstitial.
 */
public interface InterstitialAdListener {
    void onInterstitialAdLoaded();

    void onAdShown(AdWrapper adWrapper);

    void onAdClicked(AdWrapper adWrapper);

    void onAdCompleted(AdWrapper adWrapper);

    void onAdClosed(AdWrapper adWrapper);

    void onAdShowFailed(MediationAdError adError);

    void onAdLoadFailed(MediationAdError adError);
}
