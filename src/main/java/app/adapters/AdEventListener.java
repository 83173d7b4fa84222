package app.adapters;

import app.ads11.AdError2;

/**
 * Show events of a full-screen network adapter (app.interstitial.InterstitialAdapter).
 */
public interface AdEventListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdComplete();

    void onAdError(AdError2 error);
}
