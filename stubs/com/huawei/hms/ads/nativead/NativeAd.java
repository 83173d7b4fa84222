/*
 * Stand-in for the Huawei Ads SDK (com.huawei.hms.ads): only the members the project calls. A load for a
 * non-empty ad id fills a moment later on the main thread; an empty one fails with AdParam.ErrorCode.NO_AD.
 * Showing puts up a plain placeholder (a solid box with the word "Ad" and a close control) and raises
 * opened/impression; closing it raises closed (and the reward for rewarded ads).
 */
package com.huawei.hms.ads.nativead;

import android.os.Bundle;

import com.huawei.hms.ads.AdListener;

/** A native ad whose assets are plain placeholder text; impression and click go to the loader's listener. */
public class NativeAd {
    private final String adId;
    private AdListener listener;
    private boolean impressionRecorded;
    private boolean destroyed;

    NativeAd(String adId, AdListener listener) {
        this.adId = adId;
        this.listener = listener;
    }

    public String getTitle() {
        return "Ad";
    }

    public String getDescription() {
        return "Ad " + adId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdSource() {
        return "Huawei Ads";
    }

    public boolean recordImpressionEvent(Bundle bundle) {
        if (destroyed || impressionRecorded) {
            return false;
        }
        impressionRecorded = true;
        if (listener != null) {
            listener.onAdImpression();
        }
        return true;
    }

    public void triggerClick(Bundle bundle) {
        if (!destroyed && listener != null) {
            listener.onAdClicked();
        }
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
