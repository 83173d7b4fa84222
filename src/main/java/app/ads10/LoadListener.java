/*
 * Callback that receives a load's outcome for a unit id, with an AdError2 on failure.
 */
package app.ads10;

import app.ads11.AdError2;

public interface LoadListener {

    void onAdLoaded(String unitId);

    void onLoadFailed(String unitId, AdError2 error);
}
