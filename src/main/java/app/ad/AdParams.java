package app.ad;

import app.adcache.AdRequestParams;

/**
 * Load parameters of a splash unit (ads10.Interstitial, type SPLASH): the ad id and the extras
 * (IS_MUTE, LOAD_TYPE, TIME_OUT) the adapter receives.
 */
public final class AdParams extends AdRequestParams {
}
