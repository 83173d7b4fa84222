/*
 * Loads native ads for one placement through a NativeAdController and hands them out as NativeAd2
 * wrappers. loadAd gives the controller the loaderListener, which reposts each result onto the
 * main thread and forwards it to the NativeAdLoadListener set with setListener. After a load
 * succeeds, getNativeAd wraps the controller's current ad.
 */
package app.nativead4;

import app.adcache.AdLoader2;
import app.admanager.AdManager;
import app.ads11.AdError2;
import app.ads11.AdWrapper;
import app.report.AdEvent;
import app.nativead5.NativeAdController;
import app.nativead5.NativeAdListener;
import app.nativead5.NativeAdSlot;

/**
 * 原生广告加载器
 * 负责加载和管理原生广告
 * 
 *
 */
public final class NativeAdLoader {

    // 广告位ID
    public final String placementId;
    // 广告加载监听器
    public volatile NativeAdLoadListener listener;
    // 原生广告管理器，处理原生广告的加载和管理
    public final NativeAdController manager;

    /**
     * Both callbacks read the listener field inside the posted lambda, so whichever listener is
     * set when the lambda runs hears the event, and none does if it was cleared.
     */
    public NativeAdListener loaderListener = new NativeAdListener() {

        @Override
        public void onNativeAdEvent(AdError2 error) {
            AdManager.getInstance().runOnMainThread(() -> {
                if (listener != null) {
                    listener.onAdReceived(error);
                }
            });
        }

        @Override
        public void onNativeAdLoaded() {
            manager.getCachedAd();
            AdManager.getInstance().runOnMainThread(() -> {
                if(listener !=null){
                    listener.onNativeAdLoaded();
                }

            });
        }
    };

    /**
     * 构造函数
     * @param placementId 广告位ID
     */
    public NativeAdLoader(String placementId) {
        this.placementId = placementId;
        manager = new NativeAdController(placementId);
    }

    /**
     * 获取原生广告管理器
     * @return 原生广告管理器实例
     */
    public final NativeAdController getNativeManager() {
        return manager;
    }

    /**
     * 获取广告来源名称
     *
     * @return 广告来源名称
     */
    public final String getSourceName() {
        // The source name is the controller's getAdId value.
        return manager.getAdId();
    }

    /**
     * 获取原生广告对象
     *
     * @return 原生广告封装对象，如果不存在返回null
     */
    public final NativeAd2 getNativeAd() {
        AdWrapper ad = manager.getAd();
        // Each call builds a fresh NativeAd2 with its own once-only flags; null means the
        // controller has no ad.
        return ad != null ? new NativeAd2(placementId, ad) : null;
    }

    /**
     * 获取当前监听器
     *
     * @return 当前的原生广告加载监听器
     */
    public final NativeAdLoadListener currentListener() {
        return listener;
    }

    /**
     * 获取广告加载器埋点事件
     *
     * @return 广告事件统计数据，如果加载器不存在返回null
     */
    public final AdEvent getTracking() {
        AdLoader2 ad = manager;
        return ad != null ? ad.getAdInfo() : null;
    }


    /**
     * 加载原生广告
     *
     */
    public final void loadAd(NativeAdSlot slot) {
        // Hands over the loaderListener value at call time, so setLoaderListener must come first
        // to affect this load.
        manager.loadAd(slot,loaderListener);
    }

    /**
     * 设置广告位ID
     * @param placementId 广告位ID
     */
    public final void setPlacement(String placementId){
        manager.setPlacement(placementId);
    }

    /**
     * 传入广告数据
     *
     */
    public final void setAdData(AdError2 ad) {
        manager.reportResult(ad);
    }

    /**
     * 设置广告加载监听器
     *
     * @param listener 广告加载回调监听器
     */
    public final void setLoaderListener(NativeAdListener listener) {
        // A replacement bypasses the built-in forwarding, so the NativeAdLoadListener from
        // setListener hears nothing from loads started afterwards.
        this.loaderListener = listener;
    }

    /**
     * 设置监听器
     *
     * @param listener 广告加载回调监听器
     */
    public final void setListener(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * 设置广告加载器会话标记
     *
     * @param tag 会话标记字符串
     */
    public final void setSessionTag(String tag) {
        AdLoader2 ad = manager;
        if (ad != null) {
            ad.setPlacement(tag);
        }
    }
}
