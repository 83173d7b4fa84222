/*
 * Callbacks for an ad's lifecycle: ready, impression, shown, clicked and closed, plus expiry and
 * errors. Each callback receives the relevant AdWrapper.
 */
package app.adcache;

public interface AdStateListener {

    void onAdClicked(app.ads11.AdWrapper wrapper);

    void onAdClosed(app.ads11.AdWrapper wrapper);

    void onAdError(app.ads11.AdError2 adError);

    void onAdExpired(app.ads11.AdWrapper wrapper);

    void onAdImpression(app.ads11.AdWrapper wrapper);

    void onAdReady(app.ads11.AdWrapper wrapper);

    void onAdShown(app.ads11.AdWrapper wrapper);
}
