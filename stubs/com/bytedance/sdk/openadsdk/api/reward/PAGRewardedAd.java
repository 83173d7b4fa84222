/*
 * Stand-in for the Pangle (PAG) SDK (com.bytedance.sdk.openadsdk.api): only the members the project calls.
 * Init fails for an empty app id. A load for a non-empty slot id fills a moment later on the main thread;
 * an empty one fails with the SDK's no-fill error (20001). Showing puts up a plain placeholder (a solid box
 * with the word "Ad" and a close control) and raises showed; closing it raises dismissed (and the reward).
 */
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.StandIn;

public class PAGRewardedAd {
    private volatile PAGRewardedAdInteractionListener listener;
    private volatile boolean shown;

    PAGRewardedAd() {
    }

    public static void loadAd(String slotId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        StandIn.load(slotId, listener, new StandIn.Filler<PAGRewardedAd>() {
            @Override
            public PAGRewardedAd create() {
                return new PAGRewardedAd();
            }
        });
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shows once; a second show or a missing activity does nothing. */
    public void show(Activity activity) {
        if (activity == null || shown) {
            return;
        }
        shown = true;
        final PAGRewardedAdInteractionListener l = listener;
        StandIn.showFullScreen(activity, l, new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onUserEarnedReward(new PAGRewardItem());
                }
            }
        });
    }
}
