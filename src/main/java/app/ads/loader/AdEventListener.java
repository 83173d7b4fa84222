/*
 * Relays an ad adapter's display events to an optional ShowCallback and, when an adapter is
 * present, to the shared event tracker and bid strategy. Each event calls the callback first and
 * then does the tracking. Closing also marks the adapter closed, releases it and drops the
 * callback.
 */
package app.ads.loader;

import android.text.TextUtils;

import app.adapter.AbstractAdAdapter;
import app.adapter.AdListener2;
import app.ad.core.AdError2;
import app.bidding3.StrategyManager;
import app.adinfo.AdEventTracker;

public final class AdEventListener implements AdListener2 {

    /**
     * May be null; every tracking step in this class is then skipped.
     */
    public final AbstractAdAdapter ad;
    public ShowCallback callback;

    public AdEventListener(AbstractAdAdapter ad, ShowCallback callback) {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public final void onAdClicked() {
        if (callback != null) {
            callback.onClicked();
        }
        if (ad != null) {
            AdEventTracker.getInstance().trackClick(ad.getAdRecord());
        }
    }

    @Override
    public final void onAdShown() {
        if (callback != null) {
            callback.onShown();
        }
        if (ad != null) {
            // The win notice goes out with the adapter's bid result. The show time is stamped
            // before trackShow so the tracked record carries it.
            StrategyManager.getInstance().reportWinNotice(ad.bidResult);
            ad.getAdRecord().setShowTime(System.currentTimeMillis());
            AdEventTracker.getInstance().trackShow(ad.getAdRecord());
        }
    }

    @Override
    public final void onAdClosed() {
        if (callback != null) {
            callback.onClosed();
        }

        if (ad != null) {
            AdEventTracker.getInstance().trackClose(ad.getAdRecord());
            ad.markClosed();
        }

        if (ad != null) {
            ad.release();
        }
        // Cleared so clicks or shows reported after closing no longer reach the caller.
        callback = null;
    }

    @Override
    public final void onAdShowFailed(AdError2 error) {
        callback.onShowFailed(error);
        if (ad != null) {
            // Prefers the network's own code, e.g. an empty network code with code "1051" stores
            // "1051".
            ad.setSource(TextUtils.isEmpty(error.getNetworkCode()) ? error.getCode() : error.getNetworkCode());
            AdEventTracker.getInstance().trackShow(ad.getAdRecord());
        }
    }
}
