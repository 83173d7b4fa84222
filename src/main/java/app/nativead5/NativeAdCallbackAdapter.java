/*
 * Forwards load error and success callbacks to a volatile listener and drops the listener when the
 * request finishes, so later callbacks reach no one.
 */
package app.nativead5;

import app.ads11.AdError2;
import app.adcache.AdRequest2;

public final class NativeAdCallbackAdapter extends AdRequest2 {
    public volatile NativeAdListener listener;

    @Override
    public final void onError(AdError2 error) {
        // The volatile field is read once into a local, so a concurrent onFinished cannot null it
        // between the check and the call.
        NativeAdListener l = listener;
        if (l != null) {
            l.onNativeAdEvent(error);
        }
    }

    @Override
    public final void onSuccess() {
        NativeAdListener l = listener;
        if (l != null) {
            l.onNativeAdLoaded();
        }
    }

    @Override
    public final void onFinished() {
        listener = null;
    }

    public final void setListener(NativeAdListener l) {
        listener = l;
    }
}
