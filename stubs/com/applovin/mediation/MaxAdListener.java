/*
 * Stand-in for AppLovin MAX (com.applovin.mediation): only the members the project calls. Ad
 * services are not rebuilt: a load for a non-empty unit fills after a moment on the main thread; an
 * empty unit (or one listed in MaxStandIn.noFillUnits) fails with MAX no-fill code 204. Showing puts
 * up a plain placeholder (a solid box with the word "Ad" and a close control).
 */
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}
