package app.nativead4;

import app.ads11.AdWrapper;

/**
 * 原生广告展示事件监听器接口
 * 用于监听广告的展示、关闭、打开和点击等事件
 * 
 *
 */
public interface NativeAdEventListener {

    /**
     * 广告展示记录回调方法
     * 当原生广告被成功展示时回调
     *
     * @param adView 广告容器
     * @param ad 已展示的广告数据对象
     */
    void onAdImpression(ImpressionFrameLayout adView, AdWrapper ad);

    /**
     * 广告关闭回调方法
     *
     * @param adView 广告容器
     */
    void onAdClosed(ImpressionFrameLayout adView);

    /**
     * 广告打开回调方法
     *
     * @param adView 广告容器
     */
    void onAdOpened(ImpressionFrameLayout adView);

    /**
     * 广告点击回调方法
     * 当原生广告被点击时回调
     *
     * @param adView 广告容器
     * @param ad 被点击的广告数据对象
     */
    void onAdClicked(ImpressionFrameLayout adView, AdWrapper ad);
}
