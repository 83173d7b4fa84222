/*
 * Receives load outcomes: an AdError2 through onAdReceived, success through onNativeAdLoaded.
 */
package app.nativead4;

import app.ads11.AdError2;

/**
 * 原生广告加载监听器接口
 * 用于监听原生广告的加载事件
 * 
 *
 */
public interface NativeAdLoadListener {

    /**
     * 广告加载出错时回调
     *
     */
    void onAdReceived(AdError2 ne);

    void onNativeAdLoaded();
}
