/*
 * Request object for one native ad load, adding a listener field to what AdBase carries, such as
 * placementId.
 */
package app.nativead2;

import app.ad.core.AdBase;
import app.nativead.NativeAdListener;

public final class NativeAdRequest extends AdBase {
    public volatile NativeAdListener listener;
}
