/*
 * Stand-in for the AppLovin SDK (com.applovin.sdk, com.applovin.adview): only the members the
 * project calls. Ad services are not rebuilt: a load for a non-empty zone or token fills after a
 * moment on the main thread, an empty one (or a zone listed in AppLovinAdService.noFillZones)
 * fails with the SDK no-fill code 204.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** A size in dp, as MaxAdFormat's adaptive sizes give it. */
    public static final class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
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
}
