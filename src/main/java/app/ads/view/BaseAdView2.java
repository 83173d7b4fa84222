/*
 * Base for ad views. It keeps a string id, "0" by default, and an optional listener. Each notify
 * call becomes the matching listener callback, and nothing happens while no listener is set.
 */
package app.ads.view;

import android.view.View;

import app.ads9.AdIdentifier;

public abstract class BaseAdView2 extends AdIdentifier {

    public String id;

    public AdViewListener listener;

    public BaseAdView2(String placement) {
        super(placement);
        this.id = "0";
    }

    public final String getId() {
        return id;
    }

    public final void notifyViewReady() {
        if (listener != null) {
            // Always passes null rather than a created view.
            listener.onViewReady(null);
        }
    }

    public final void notifyShow() {
        if (listener != null) {
            listener.onShow();
        }
    }

    public final void notifyDismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public final void notifyReady() {
        if (listener != null) {
            listener.onReady();
        }
    }

    /**
     * Replaces any earlier listener; setting null stops notifications.
     */
    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public abstract View createView(ViewBinder binder);

    public interface AdViewListener {
        void onViewReady(View view);

        void onReady();

        void onShow();

        void onDismiss();
    }

}
