/*
 * Callbacks that BannerAdManager calls for an ad's shown, failed and click events.
 */
package app.banner;

/**
 * <p>Function: 交互回调事件</p>
 */
public interface BannerEventListener {

    void onAdLoaded();

    void onAdFailed();

    void onBannerClick();

}
