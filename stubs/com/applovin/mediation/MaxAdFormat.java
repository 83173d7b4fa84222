/*
 * Stand-in for AppLovin MAX (com.applovin.mediation): only the members the project calls. Ad
 * services are not rebuilt: a load for a non-empty unit fills after a moment on the main thread; an
 * empty unit (or one listed in MaxStandIn.noFillUnits) fails with MAX no-fill code 204. Showing puts
 * up a plain placeholder (a solid box with the word "Ad" and a close control).
 */
package com.applovin.mediation;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 320, 50);
    public static final MaxAdFormat MREC = new MaxAdFormat("MREC", 300, 250);
    public static final MaxAdFormat LEADER = new MaxAdFormat("LEADER", 728, 90);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", 0, 0);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", 0, 0);
    public static final MaxAdFormat REWARDED_INTERSTITIAL = new MaxAdFormat("REWARDED_INTER", 0, 0);
    public static final MaxAdFormat NATIVE = new MaxAdFormat("NATIVE", 0, 0);
    public static final MaxAdFormat CROSS_PROMO = new MaxAdFormat("XPROMO", 0, 0);

    private final String label;
    private final int width;
    private final int height;

    private MaxAdFormat(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }

    public String getLabel() {
        return label;
    }

    /** The adaptive size for the activity's full screen width. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        int widthDp = AppLovinSdkUtils.pxToDp(activity, activity.getResources().getDisplayMetrics().widthPixels);
        return getAdaptiveSize(widthDp, activity);
    }

    /** Banners are 50 dp high, or 90 dp from a leader's width on; other formats keep their size. */
    public AppLovinSdkUtils.Size getAdaptiveSize(int widthDp, Context context) {
        if (this == BANNER || this == LEADER) {
            return new AppLovinSdkUtils.Size(widthDp, widthDp >= LEADER.width ? LEADER.height : BANNER.height);
        }
        return new AppLovinSdkUtils.Size(width, height);
    }
}
