package app.adapter;

import android.app.Activity;

import app.ads9.BaseAd;

/**
 * Shield app-open adapter base: loads through ads9.BaseAd; ads/loader/AdLoadController shows the
 * cached one with an AdEventListener as its callback.
 */
public abstract class AbstractAdAdapter extends BaseAd {

    public volatile AdListener2 callback;

    /**
     * Called when the ad has closed: drops the show callback, so later network events reach no one.
     */
    public void markClosed() {
        callback = null;
    }

    public abstract void showAd(Activity activity);

    public final void show(Activity activity, AdListener2 callback) {
        // The callback is stored before showAd, so events raised during display reach it.
        this.callback = callback;
        showAd(activity);
    }

    @Override
    public String getAdType() {
        return "4";
    }
}
