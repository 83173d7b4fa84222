package app.adapter;

import app.ad.core.AdError2;

/**
 * Show events of an AbstractAdAdapter (app-open); ads/loader/AdEventListener forwards them.
 */
public interface AdListener2 {
    void onAdClicked();

    void onAdShown();

    void onAdClosed();

    void onAdShowFailed(AdError2 error);
}
