/*
 * Receives the render and lifecycle events of a NativeAdView2. Events that come from the ad report
 * the container passed to renderView, while onAdFailed carries the error instead.
 */
package app.nativead2;

import android.view.View;

import app.ad.core.AdError2;

public interface NativeAdViewCallback {
    void onAdStarted(View target);
    void onAdImpressed(View target);
    void onAdClicked(View target);
    void onAdExpanded(View target);
    void onAdFailed(AdError2 adError);
}
