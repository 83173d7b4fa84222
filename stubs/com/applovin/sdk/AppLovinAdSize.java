/*
 * Stand-in for the AppLovin SDK (com.applovin.sdk, com.applovin.adview): only the members the
 * project calls. Ad services are not rebuilt: a load for a non-empty zone or token fills after a
 * moment on the main thread, an empty one (or a zone listed in AppLovinAdService.noFillZones)
 * fails with the SDK no-fill code 204.
 */
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize(320, 50);
    public static final AppLovinAdSize MREC = new AppLovinAdSize(300, 250);
    public static final AppLovinAdSize LEADER = new AppLovinAdSize(728, 90);

    private final int width;
    private final int height;

    public AppLovinAdSize(int width, int height) {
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
