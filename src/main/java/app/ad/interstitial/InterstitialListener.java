package app.ad.interstitial;

import app.ad.core.AdError2;

/**
 * 插屏广告监听器
 */
public interface InterstitialListener {
    void onAdLoadFailed(AdError2 error);

    /**
     * The loader also calls this when showAd finds nothing ready, and the show callback calls it
     * on play errors.
     */
    void onAdShowFailed(AdError2 error);

    void onAdLoaded();

    void onAdImpression();

    /**
     * 广告点击
     */
    void onAdClicked();

    /**
     * 广告关闭
     */
    void onAdDismissed();

    /**
     * 广告展示
     */
    void onAdShown();
}
