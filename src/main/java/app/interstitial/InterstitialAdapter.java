package app.interstitial;

import android.app.Activity;

import app.adapters.AdEventListener;
import app.ads11.BaseAdAdapter;

/**
 * Base of the full-screen network adapters: show(activity, listener) keeps the listener for the show's
 * events and hands the activity to the network's doShow.
 */
public abstract class InterstitialAdapter extends BaseAdAdapter {
    public volatile AdEventListener listener5;

    public abstract void doShow(Activity activity);

    public final void show(Activity activity, AdEventListener listener) {
        listener5 = listener;
        doShow(activity);
    }

    /**
     * Drops the show listener, so no later event of this ad reaches it.
     */
    public void release() {
        listener5 = null;
    }

    @Override
    public String getAdapterVersion() {
        return "I";
    }
}
