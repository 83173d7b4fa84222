/*
 * Stand-in for the Vungle SDK 6.x (com.vungle.warren): only the members the project calls. Init fails for
 * an empty app id. A load for a non-empty placement fills a moment later on the main thread; an empty one
 * fails with NO_SERVE. Playing puts up a plain placeholder (a solid box with the word "Ad" and a close
 * control) and raises start/viewed; closing it raises rewarded and end.
 */
package com.vungle.warren;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Banners {
    private static final Set<String> LOADED = Collections.synchronizedSet(new HashSet<String>());
    private static final Map<String, AdConfig.AdSize> SIZES = Collections.synchronizedMap(new HashMap<String, AdConfig.AdSize>());

    private Banners() {
    }

    public static void loadBanner(final String placementId, BannerAdConfig config, LoadAdCallback callback) {
        if (placementId != null) {
            SIZES.put(placementId, config == null ? AdConfig.AdSize.BANNER : config.getAdSize());
        }
        Vungle.load(LOADED, placementId, callback);
    }

    public static boolean canPlayAd(String placementId, AdConfig.AdSize size) {
        return placementId != null && LOADED.contains(placementId) && SIZES.get(placementId) == size;
    }

    /** The loaded banner of the placement, once; null when none is loaded. */
    public static VungleBanner getBanner(String placementId, BannerAdConfig config, PlayAdCallback callback) {
        if (placementId == null || Vungle.appContext == null || !LOADED.remove(placementId)) {
            return null;
        }
        return new VungleBanner(Vungle.appContext, placementId, config == null ? AdConfig.AdSize.BANNER : config.getAdSize(), callback);
    }
}
