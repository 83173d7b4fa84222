package app.adbase;

import android.view.View;

import app.ads11.AdContainer;
import app.report.AdEvent;

/**
 * A loaded native ad that builds its own view from a binder (nativead4.AdContainer): the container
 * the Nova native units render (nativead4.NativeAd2, ads10.NativeAd3, nativead3's full-screen
 * delegate) and the base of the network's native ad (ads7.NativeAdController). Its events go to
 * the AdContainer.Listener in the names its readers take them by: impression onAdShown, click
 * onAdRendered, video start onAdClosed, video end onAdClicked (see nativead4.NativeAd2.setEventListener).
 */
public abstract class NativeAdBase extends AdContainer {

    public volatile AdEvent event;
    public volatile AdContainer.Listener listener;
    public volatile View renderedView;

    public abstract View createView(app.nativead4.AdContainer container);

    /** Builds the ad's view for the binder; null when the ad has none. */
    public View render(app.nativead4.AdContainer container) {
        renderedView = createView(container);
        return renderedView;
    }

    public void setListener(AdContainer.Listener listener) {
        this.listener = listener;
    }

    public AdEvent getEvent() {
        return event;
    }

    public void setEvent(AdEvent event) {
        this.event = event;
    }

    @Override
    public AdEvent getAdInfo() {
        return event;
    }

    @Override
    public void setAdInfo(AdEvent data) {
        this.event = data;
    }

    public void reportImpression() {
        if (listener != null) listener.onAdShown();
    }

    public void reportClick() {
        if (listener != null) listener.onAdRendered(renderedView);
    }

    public void reportVideoStart() {
        if (listener != null) listener.onAdClosed();
    }

    public void reportVideoEnd() {
        if (listener != null) listener.onAdClicked();
    }
}
