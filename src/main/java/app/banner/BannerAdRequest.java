/*
 * Request type for banner loads, adding a load-callback field to AdBase.
 */
package app.banner;

import app.ad.core.AdBase;
import app.adload.AdLoadListener;

public final class BannerAdRequest extends AdBase {

    public volatile AdLoadListener callback;

}
