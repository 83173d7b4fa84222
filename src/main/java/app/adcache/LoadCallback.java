/*
 * Reports the outcome of a load: success carries no data, and failure carries an AdError2.
 */
package app.adcache;

public interface LoadCallback {

    void onAdFailed(app.ads11.AdError2 adError);

    void onAdLoaded();
}
