/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only the members the project calls.
 * A load for a non-empty placement id fills a moment later on the main thread; an empty one fails with
 * the SDK's no-fill error (1001). Showing puts up a plain placeholder (a solid box with the word "Ad" and
 * a close control) and raises displayed/impression; closing it raises closed (and completed for rewarded).
 */
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;

/** What the full-screen formats share: a context, a placement, the loaded state and the bid token. */
abstract class FullScreenAd implements Ad {
    final Context context;
    final String placementId;
    volatile boolean loaded;
    volatile boolean invalidated;
    Dialog dialog;

    FullScreenAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public boolean isAdInvalidated() {
        return invalidated;
    }

    @Override
    public void destroy() {
        loaded = false;
        invalidated = true;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    void startLoad(AdListener listener) {
        invalidated = false;
        StandIn.load(this, listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    /** Shows once per load; false when nothing is loaded. */
    boolean present(final AdListener listener, final Runnable onShown, final Runnable onClosed) {
        if (!loaded || invalidated) {
            return false;
        }
        loaded = false;
        final Ad ad = this;
        dialog = StandIn.showFullScreen(context, new Runnable() {
            @Override
            public void run() {
                if (onShown != null) {
                    onShown.run();
                }
                if (listener != null) {
                    listener.onLoggingImpression(ad);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked(ad);
                }
            }
        }, onClosed);
        return true;
    }
}
