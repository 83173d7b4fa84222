/*
 * Stand-in for the Pangle (PAG) SDK (com.bytedance.sdk.openadsdk.api): only the members the project calls.
 * Init fails for an empty app id. A load for a non-empty slot id fills a moment later on the main thread;
 * an empty one fails with the SDK's no-fill error (20001). Showing puts up a plain placeholder (a solid box
 * with the word "Ad" and a close control) and raises showed; closing it raises dismissed (and the reward).
 */
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;

import com.bytedance.sdk.openadsdk.api.StandIn;

/** Plain placeholder assets; no icon (there is no image server), the media view is the placeholder. */
public class PAGNativeAdData {
    private final String slotId;
    private View mediaView;

    PAGNativeAdData(String slotId) {
        this.slotId = slotId;
    }

    public String getTitle() {
        return "Ad";
    }

    public String getDescription() {
        return "Ad " + slotId;
    }

    public String getButtonText() {
        return "Open";
    }

    public PAGImageItem getIcon() {
        return null;
    }

    public View getMediaView() {
        if (mediaView == null && StandIn.appContext != null) {
            mediaView = StandIn.placeholder(StandIn.appContext, null);
        }
        return mediaView;
    }
}
