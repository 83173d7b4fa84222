/*
 * Stand-in for the AppLovin SDK (com.applovin.sdk, com.applovin.adview): only the members the
 * project calls. Ad services are not rebuilt: a load for a non-empty zone or token fills after a
 * moment on the main thread, an empty one (or a zone listed in AppLovinAdService.noFillZones)
 * fails with the SDK no-fill code 204.
 */
package com.applovin.sdk;

public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, java.util.Map<String, String> response);
    void userRewardRejected(AppLovinAd ad, java.util.Map<String, String> response);
    void userOverQuota(AppLovinAd ad, java.util.Map<String, String> response);
    void validationRequestFailed(AppLovinAd ad, int errorCode);
}
