/*
 * Abstract view-based ad that counts as available only while it has a view. It reports its first
 * exposure, or an exposure failure, to the event tracker at most once, and it passes every
 * successful exposure call to an optional listener.
 */
package app.ad2;

import android.view.View;

import app.adinfo.AdEventTracker;

public abstract class BaseAd extends app.ads9.BaseAd {

    public abstract View getView();

    @Override
    public final boolean isAvailable() {
        return getView() != null;
    }

    /**
     * Set by either report method, so show and impression are tracked once; a failure report also
     * blocks any later successful tracking.
     */
    public boolean shown;

    public void reportExposure() {
        if (!shown) {
            shown = true;
            AdEventTracker.getInstance().trackShow(getAdRecord());
            // The show time is set before trackImpression receives the record.
            getAdRecord().setShowTime(System.currentTimeMillis());
            AdEventTracker.getInstance().trackImpression(getAdRecord());

        }
        // The field is copied to a local before the null check; onAdOpen fires on every call, even
        // when tracking was skipped.
        AdListener2 adListener = this.listener;
        if (adListener != null) {
            adListener.onAdOpen();
        }
    }

    public void reportExposureFailed(final String msg) {
        if (!shown) {
            shown = true;
            AdEventTracker.getInstance().trackShow(getAdRecord());
            // On failure the message goes into the record's ad name, and no show time is set.
            getAdRecord().setAdName(msg);
            AdEventTracker.getInstance().trackImpression(getAdRecord());
        }
    }

    @Override
    public String getAdType() {
        return "3";
    }

    public AdListener2 listener;

    public final void setListener(AdListener2 listener) {
        this.listener = listener;
    }

}
