package app.bannerrequest;

import app.adcache.AdRequestParams;

/**
 * Load request of a Nova BannerView: adId keys the loaded banner in adcache.AdCache, and the extras
 * (SIZE, IS_MUTE, NO_AUTO_REFRESH, LOAD_TYPE) go to the banner adapter after unit_id.
 */
public final class BannerRequest extends AdRequestParams {
}
