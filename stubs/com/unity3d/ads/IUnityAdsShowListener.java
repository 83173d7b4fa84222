/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads, com.unity3d.services.banners): only the members the
 * project calls. Init fails for an empty game id. A load for a non-empty placement fills a moment later
 * on the main thread; an empty one fails with NO_FILL. Showing puts up a plain placeholder (a solid box
 * with the word "Ad" and a close control) and raises start; closing it raises complete (COMPLETED).
 */
package com.unity3d.ads;

public interface IUnityAdsShowListener {
    void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message);

    void onUnityAdsShowStart(String placementId);

    void onUnityAdsShowClick(String placementId);

    void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state);
}
