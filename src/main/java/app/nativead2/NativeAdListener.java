/*
 * Receives the outcome of a NativeAdLoader load: onNativeAdLoaded on success, or onAdFailed with
 * the error.
 */
package app.nativead2;

import app.ad.core.AdError2;

public interface NativeAdListener {
    void onNativeAdLoaded();
    void onAdFailed(AdError2 adError);
}
