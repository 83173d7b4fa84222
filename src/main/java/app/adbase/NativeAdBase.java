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
    /** The ad's assets, set by the network's ad when it loads. */
    public volatile String headline;
    public volatile String body;
    public volatile String iconUrl;
    public volatile String mainImageUrl;
    public volatile String callToAction;
    public volatile double starRating;
    public volatile String advertiser;
    /** "1" for a video ad, "2" for an image ad. */
    public volatile String mediaFlag;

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

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    /** The url of the main image, loaded into the media view of an image ad. */
    public String getImageTarget() {
        return mainImageUrl;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setStarRating(double starRating) {
        this.starRating = starRating;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public String getMediaFlag() {
        return mediaFlag;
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
