package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/** Stand-in for the Google Mobile Ads reward listener (see {@link StandIn}). */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem item);
}
