/*
 * Reports whether an ad load finished successfully or failed with an AdError2.
 */
package app.ad.core;

public interface AdLoadListener {
    void onAdLoaded();
    void onAdLoadFailed(AdError2 error);
}
