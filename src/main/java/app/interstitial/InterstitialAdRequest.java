/*
 * Load parameters plus the listener that loadInterstitial attaches before loading.
 */
package app.interstitial;

import app.adcache.AdRequestParams;

public final class InterstitialAdRequest extends AdRequestParams {
    public InterstitialAdListener listener;
}
