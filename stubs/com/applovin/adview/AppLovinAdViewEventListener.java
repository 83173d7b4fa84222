/*
 * Stand-in for the AppLovin SDK views (com.applovin.adview): only the members the project calls.
 * Showing puts up a plain placeholder (a solid box with the word "Ad" and a close control) and
 * raises the displayed callbacks; closing it raises hidden (and the reward for incentivized ads).
 */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;

public interface AppLovinAdViewEventListener {
    void adOpenedFullscreen(AppLovinAd ad, AppLovinAdView view);

    void adClosedFullscreen(AppLovinAd ad, AppLovinAdView view);

    void adLeftApplication(AppLovinAd ad, AppLovinAdView view);

    void adFailedToDisplay(AppLovinAd ad, AppLovinAdView view, AppLovinAdViewDisplayErrorCode code);
}
