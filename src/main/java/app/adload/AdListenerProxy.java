package app.adload;

import app.ad2.AdListener2;
import app.ad2.BaseAd;

/**
 * Turns a banner's ad2.AdListener2 events into AdLoadListener events for that ad. The banner
 * plugins raise onAdOpen on exposure and send a click as onAdImpression (admob, MAX, AppLovin) or
 * as onAdClick (Pangle).
 */
public final class AdListenerProxy implements AdListener2 {

    public final AdLoadListener listener;
    public final BaseAd ad;

    public AdListenerProxy(AdLoadListener listener, BaseAd ad) {
        this.listener = listener;
        this.ad = ad;
    }

    @Override
    public void onAdOpen() {
        listener.onAdShown(ad);
    }

    @Override
    public void onAdImpression() {
        listener.onAdClicked(ad);
    }

    @Override
    public void onAdMuteChanged(boolean isMute) {
        // A banner carries no sound, so a mute change is no banner event.
    }

    @Override
    public void onAdClick() {
        listener.onAdClicked(ad);
    }
}
