package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.AdLoadCallback;

/** Stand-in for the Google Mobile Ads rewarded interstitial load callback (see com.google.android.gms.ads.StandIn). */
public abstract class RewardedInterstitialAdLoadCallback extends AdLoadCallback<RewardedInterstitialAd> {
}
