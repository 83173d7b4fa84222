/*
 * Receives the outcome of a native ad load: an error event or a loaded notice.
 */
package app.nativead5;

import app.ads11.AdError2;

public interface NativeAdListener {
    void onNativeAdEvent(AdError2 error);

    void onNativeAdLoaded();

}
