package app.banner;

import app.ads11.AdError2;

/**
 * Load result of a Nova BannerView, called on the main thread.
 */
public interface BannerLoadListener {

    void onBannerLoaded();

    void onBannerFailed(AdError2 error);

}
