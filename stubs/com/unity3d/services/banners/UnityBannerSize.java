/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads, com.unity3d.services.banners): only the members the
 * project calls. Init fails for an empty game id. A load for a non-empty placement fills a moment later
 * on the main thread; an empty one fails with NO_FILL. Showing puts up a plain placeholder (a solid box
 * with the word "Ad" and a close control) and raises start; closing it raises complete (COMPLETED).
 */
package com.unity3d.services.banners;

public class UnityBannerSize {
    private final int width;
    private final int height;

    public UnityBannerSize(int width, int height) {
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
