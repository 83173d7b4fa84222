/*
 * Stand-in for the Pangle (PAG) SDK (com.bytedance.sdk.openadsdk.api): only the members the project calls.
 * Init fails for an empty app id. A load for a non-empty slot id fills a moment later on the main thread;
 * an empty one fails with the SDK's no-fill error (20001). Showing puts up a plain placeholder (a solid box
 * with the word "Ad" and a close control) and raises showed; closing it raises dismissed (and the reward).
 */
package com.bytedance.sdk.openadsdk.api.banner;

public class PAGBannerSize {
    public static final PAGBannerSize BANNER_W_320_H_50 = new PAGBannerSize(320, 50);
    public static final PAGBannerSize BANNER_W_300_H_250 = new PAGBannerSize(300, 250);
    public static final PAGBannerSize BANNER_W_728_H_90 = new PAGBannerSize(728, 90);

    private final int width;
    private final int height;

    public PAGBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
