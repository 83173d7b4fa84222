package app.rewardrequest;

import app.adcache.AdRequestParams;

/**
 * Load parameters of a rewarded-interstitial unit (ads10.Interstitial, type REWARDINTER): the ad id
 * and the extras the adapter receives.
 */
public final class RewardInterstitialAdRequest extends AdRequestParams {
}
