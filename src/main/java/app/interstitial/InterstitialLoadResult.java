/*
 * Forwards a load outcome to the listener and then clears it, so each listener that is set hears
 * at most one result; errors go to onAdShowFailed. The field is volatile, so a listener set on one
 * thread is visible to the callback thread.
 */
package app.interstitial;

import app.ads11.AdError2;
import app.adcache.AdRequest2;

public final class InterstitialLoadResult extends AdRequest2 {
    public volatile InterstitialAdListener listener;

    @Override
    public final void onError(AdError2 adError) {
        if (listener != null) {
            listener.onAdShowFailed(adError);
        }
        this.listener = null;
    }

    @Override
    public final void onSuccess() {

        if (this.listener != null) {
            this.listener.onInterstitialAdLoaded();
        }
        this.listener = null;
    }

    @Override
    public final void onFinished() {
        this.listener = null;

    }

    public final void setListener(InterstitialAdListener interstitialAdListener) {
        this.listener = interstitialAdListener;
    }
}
