package app.adload;

import app.ad.core.AdError2;
import app.ad2.BaseAd;

/**
 * Load result of a banner request (AdLoader) and the events of the loaded banner (through
 * AdListenerProxy). banner.BannerAdManager implements it and relays to its view and event listeners.
 */
public interface AdLoadListener {

    void onAdLoaded();

    void onAdLoadError(AdError2 error);

    void onAdShown(BaseAd ad);

    void onAdClicked(BaseAd ad);

    void onAdFailed(BaseAd ad);

    void onAdVisibilityChanged(BaseAd ad, boolean visible);

}
