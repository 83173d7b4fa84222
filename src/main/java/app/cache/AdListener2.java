/*
 * Callback pair that reports a loaded cache entry or a load error.
 */
package app.cache;

import app.ad.core.AdError2;

/**
 * AdListener2 Interface.
 */
public interface AdListener2 {
    void onLoaded(CacheEntry info);
    void onFailed(AdError2 error);
}
