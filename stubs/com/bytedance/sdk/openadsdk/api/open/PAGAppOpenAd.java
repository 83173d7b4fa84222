/*
 * Stand-in for the Pangle (PAG) SDK (com.bytedance.sdk.openadsdk.api): only the members the project calls.
 * Init fails for an empty app id. A load for a non-empty slot id fills a moment later on the main thread;
 * an empty one fails with the SDK's no-fill error (20001). Showing puts up a plain placeholder (a solid box
 * with the word "Ad" and a close control) and raises showed; closing it raises dismissed (and the reward).
 */
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.StandIn;

public class PAGAppOpenAd {
    private volatile PAGAppOpenAdInteractionListener listener;
    private volatile boolean shown;

    PAGAppOpenAd() {
    }

    public static void loadAd(String slotId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        StandIn.load(slotId, listener, new StandIn.Filler<PAGAppOpenAd>() {
            @Override
            public PAGAppOpenAd create() {
                return new PAGAppOpenAd();
            }
        });
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shows once; a second show or a missing activity does nothing. */
    public void show(Activity activity) {
        if (activity == null || shown) {
            return;
        }
        shown = true;
        final PAGAppOpenAdInteractionListener l = listener;
        StandIn.showFullScreen(activity, l, null);
    }
}
