/*
 * One-shot load-result callback: the consumed flag lets only the first notify call reach onSuccess
 * or onFailure, which receive the stored placementId.
 */
package app.ads.loader;

import app.ad.core.AdError2;

public abstract class AdLoadCallback {

    /**
     * Set on the first notify and never reset, so notifySuccess followed by notifyFailure fires
     * only onSuccess.
     */
    public boolean consumed;
    public String placementId;

    //Only called once.
    public void notifySuccess(AdError2 error) {
        if (!consumed) {
            consumed = true;
            onSuccess(placementId, error);
        }
    }

    //Only called once.
    public void notifyFailure() {
        if (!consumed) {
            consumed = true;
            onFailure(placementId);
        }
    }

    public AdLoadCallback() {
        this.consumed = false;
    }

    public abstract void onSuccess(String placement, AdError2 error);

    public abstract void onFailure(String placement);
}
