package app.ad.interstitial;

import app.ad.core.AdError2;

/**
 * 插屏广告监听器
 */
public interface InterstitialListener {
    /**
     * The loader also calls this when showAd finds nothing ready, and the show callback calls it
     * on play errors.
     */
    void onAdLoadFailed(AdError2 error);

    void onAdShowFailed(AdError2 error);

    void onAdCompleted();

    void onAdRewarded();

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
