package app.ad;

import app.ads11.AdError2;

/**
 * Load outcome of a splash ad loaded by AdLoaderCore, given the unit id it concerns.
 */
public interface LoadCallback {
    void onLoaded(String unitId);

    void onLoadFailed(String unitId, AdError2 error);

    void onTimeout(String unitId);
}
