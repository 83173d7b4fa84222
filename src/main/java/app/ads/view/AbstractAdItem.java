/*
 * Base ad item that always reports itself unavailable, since isAvailable is final, and uses ad
 * type "0" unless a subclass overrides it.
 */
package app.ads.view;

import app.ads9.BaseAd;

public abstract class AbstractAdItem extends BaseAd {

    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public String getAdType() {
        return "0";
    }
}
