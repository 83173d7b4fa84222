/*
 * Stand-in for the Vungle SDK 6.x (com.vungle.warren): only the members the project calls. Init fails for
 * an empty app id. A load for a non-empty placement fills a moment later on the main thread; an empty one
 * fails with NO_SERVE. Playing puts up a plain placeholder (a solid box with the word "Ad" and a close
 * control) and raises start/viewed; closing it raises rewarded and end.
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface PlayAdCallback {
    void creativeId(String creativeId);

    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

    void onAdEnd(String placementId);

    void onAdClick(String placementId);

    void onAdRewarded(String placementId);

    void onAdLeftApplication(String placementId);

    void onError(String placementId, VungleException exception);

    void onAdViewed(String placementId);
}
