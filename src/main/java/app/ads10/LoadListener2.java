package app.ads10;

import app.ads11.AdError2;

/**
 * Load outcome callbacks, each given the placement id it concerns.
 */
public interface LoadListener2 {

    /**
     * 广告加载失败
     *
     * @param placementId 广告位ID
     * @param error 错误信息
     */
    void onAdFailedToLoad(String placementId, AdError2 error);

    /**
     * 广告加载成功
     *
     * @param placementId 广告位ID
     */
    void onAdLoaded(String placementId);
}
