package app.nativead;

import app.ad.core.AdError2;

/**
 * Callbacks that NativeAdAdapter forwards for a bound request: an error or a successful load.
 */
public interface NativeAdListener {
    public void onError(AdError2 error);
    public void onNativeAdLoaded();
}
