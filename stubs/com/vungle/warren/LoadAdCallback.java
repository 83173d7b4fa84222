/*
 * Stand-in for the Vungle SDK 6.x (com.vungle.warren): only the members the project calls. Init fails for
 * an empty app id. A load for a non-empty placement fills a moment later on the main thread; an empty one
 * fails with NO_SERVE. Playing puts up a plain placeholder (a solid box with the word "Ad" and a close
 * control) and raises start/viewed; closing it raises rewarded and end.
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
