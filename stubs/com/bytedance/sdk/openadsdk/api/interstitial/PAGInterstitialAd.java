/*
 * Stand-in for the Pangle (PAG) SDK (com.bytedance.sdk.openadsdk.api): only the members the project calls.
 * Init fails for an empty app id. A load for a non-empty slot id fills a moment later on the main thread;
 * an empty one fails with the SDK's no-fill error (20001). Showing puts up a plain placeholder (a solid box
 * with the word "Ad" and a close control) and raises showed; closing it raises dismissed (and the reward).
 */
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.StandIn;

public class PAGInterstitialAd {
    private volatile PAGInterstitialAdInteractionListener listener;
    private volatile boolean shown;

    PAGInterstitialAd() {
    }

    public static void loadAd(String slotId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        StandIn.load(slotId, listener, new StandIn.Filler<PAGInterstitialAd>() {
            @Override
            public PAGInterstitialAd create() {
                return new PAGInterstitialAd();
            }
        });
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shows once; a second show or a missing activity does nothing. */
    public void show(Activity activity) {
        if (activity == null || shown) {
            return;
        }
        shown = true;
        final PAGInterstitialAdInteractionListener l = listener;
        StandIn.showFullScreen(activity, l, null);
    }
}
