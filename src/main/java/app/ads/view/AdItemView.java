/*
 * Holds a native ad's text and image fields, filled through plain setters, and builds no view of
 * its own. createView returns null and release does nothing; both can be overridden.
 */
package app.ads.view;

import android.view.View;

/**
 * Inherits id "0" and an unset listener from BaseAdView2.
 */
public class AdItemView extends BaseAdView2 {

    public String title;
    public String imageUrl;
    public String callToAction;
    public String body;
    public String iconUrl;
    public String advertiser;

    public AdItemView(String placement) {
        super(placement);
    }

    @Override
    public View createView(ViewBinder binder) {
        return null;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void compareRating(Double rating) {
        // A null or negative rating returns at once.
        if (rating == null) {
            return;
        }
        if (rating >= 0.0) {
            double value = rating;
            // The comparison result is not used.
            int comparison = value < 5.0 ? -1 : value == 5.0 ? 0 : 1;
        }
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /**
     * Returns the same imageUrl field that setImageUrl writes; getTitle2 likewise returns title.
     */
    public String getImageUrl2() {
        return imageUrl;
    }

    public String getTitle2() {
        return title;
    }

    /**
     * Empty here; overriding subclasses add any cleanup.
     */
    public void release() {
    }

}
