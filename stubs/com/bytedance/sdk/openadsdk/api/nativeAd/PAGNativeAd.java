/*
 * Stand-in for the Pangle (PAG) SDK (com.bytedance.sdk.openadsdk.api): only the members the project calls.
 * Init fails for an empty app id. A load for a non-empty slot id fills a moment later on the main thread;
 * an empty one fails with the SDK's no-fill error (20001). Showing puts up a plain placeholder (a solid box
 * with the word "Ad" and a close control) and raises showed; closing it raises dismissed (and the reward).
 */
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.StandIn;

import java.util.List;

/** A loaded native ad; registering its view raises showed, clicks on the registered views raise clicked. */
public class PAGNativeAd {
    private final PAGNativeAdData data;

    PAGNativeAd(String slotId) {
        data = new PAGNativeAdData(slotId);
    }

    public static void loadAd(final String slotId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        StandIn.load(slotId, listener, new StandIn.Filler<PAGNativeAd>() {
            @Override
            public PAGNativeAd create() {
                return new PAGNativeAd(slotId);
            }
        });
    }

    public PAGNativeAdData getNativeAdData() {
        return data;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, final PAGNativeAdInteractionListener listener) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        };
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(click);
            }
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                v.setOnClickListener(click);
            }
        }
        if (listener != null) {
            listener.onAdShowed();
        }
    }
}
