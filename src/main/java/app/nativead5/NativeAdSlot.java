/*
 * Request parameters for a native ad that also carry the listener for its result.
 */
package app.nativead5;

import app.adcache.AdRequestParams;

public final class NativeAdSlot extends AdRequestParams {
    public NativeAdListener listener;
}
