/*
 * Loads and shows a rewarded ad through an InterstitialLoader built for the placement. load or
 * loadAd starts a request with callback as the loader's listener. callback sends load results to
 * rewardListener and show-time events to adListener, reading each field when the event arrives.
 * show needs the current Activity from AdsManager. The getters read the loader's cached ad and
 * fall back to defaults when any link of that chain is null.
 */
package app.rewardad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.ad.core.AdBase;
import app.ad.core.AdError2;
import app.ad.core.AdErrorFactory;
import app.ad.core.AdInteractionListener;
import app.ad.core.AdLoadListener;
import app.ad.interstitial.InterstitialListener;
import app.ad.interstitial.InterstitialLoader;
import app.adinfo.AdEventTracker;
import app.initsdk.AdsManager;
import app.settings2.AdTimeUtils;

/**
 * 激励视频广告主类
 * 用于加载、展示和管理激励视频广告
 * 
 *
 */
public final class RewardVideoAd {
    // 广告位ID
    public volatile String placementId;
    
    // 广告监听器（volatile保证多线程可见性）
    public volatile AdInteractionListener adListener;

    /**
     * Receives only load outcomes; show, click, close and show errors go to adListener.
     */
    public volatile AdLoadListener rewardListener;
    
    // 插页式广告加载器
    public volatile InterstitialLoader loader;
    
    /**
     * 构造函数
     * @param placementId 广告位ID
     */
    public RewardVideoAd(String placementId) {
        this.placementId = placementId;
        this.loader = new InterstitialLoader(placementId);
    }
    
    // 激励视频广告回调实现
    public final InterstitialListener callback = new InterstitialListener() {

        @Override
        public void onAdShown() {
            // 广告展示回调
            if(adListener !=null){
                adListener.onAdImpression();
            }

        }

        @Override
        public void onAdClicked() {
            // 广告点击回调
            if(adListener !=null){
                adListener.onAdClick();
            }
        }

        @Override
        public void onAdDismissed() {
            // 广告关闭回调
            if(adListener !=null){
                adListener.onAdClose();
            }
        }

        @Override
        public void onAdImpression() {
            // 广告跳过
            if(adListener !=null){
                adListener.onAdSkip();
            }
        }

        @Override
        public void onAdLoaded() {
            // 广告加载完成回调
            if(rewardListener !=null){
                rewardListener.onAdLoaded();
            }
        }

        @Override
        public void onAdLoadFailed(AdError2 error) {
            // 广告加载失败回调
            if(rewardListener !=null){
                rewardListener.onAdLoadFailed(error);
            }
        }

        @Override
        public void onAdShowFailed(AdError2 error) {
            // 广告展示失败回调
            if(adListener!=null){
                adListener.onAdError(error);
            }
        }
    };
    
    /**
     * 展示广告
     * 在展示前确保广告已加载
     */
    public final void show(){
        // Without a current Activity nothing is shown, and adListener, if set, gets error code
        // 1003.
        Activity act = AdsManager.getInstance().getCurrentActivity();
        if (act == null){
            Log.e("Shield-SRewardVideoAd", "RewardedInter Show Activity is null.");
            AdError2 errorMessage =  AdErrorFactory.createWithNetwork(
                    "1003","","context is null");
            if (adListener != null){
                adListener.onAdError(errorMessage);
            }

            return;
        }
        // Passes callback, so each show event reaches whichever adListener is set when it fires.
        loader.showAd(act,callback);
    }
    
    /**
     * 获取广告货币类型
     * @return 货币代码，未加载时返回USD
     */
    public final String getCurrency(){
        try {
            // A NullPointerException anywhere in the chain, such as when no entry is cached yet,
            // yields USD.
            return loader.getCacheEntry().getAd().getAdRecord().getCurrency();
        } catch (NullPointerException e) {
            return "USD";
        }
    }

    /**
     * 获取网络名称
     * @return 网络名称，未加载时返回null
     */
    public final String getNetworkName(){
        try {
            return loader.getCacheEntry().getAd().getNetworkName();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * 获取数据来源名称
     * @return 数据来源名称，未加载时返回null
     */
    public final String getAdSourceName(){
        try {

            return loader.getCacheEntry().getAd().getSlotId();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * 获取广告类型
     * @return 类型值为1时返回3，否则返回0
     */
    public final int getAdType(){
        try {
            int adType = loader.getCacheEntry().getAd().getAdRecord().getLevel();
            // Level 1 maps to 3 and every other level to 0, so level 2 gives 0; no cached ad also
            // gives 0.
            return adType ==1?3:0;
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * 获取广告价格
     * @return 广告价格，未加载时返回0.0
     */
    public final double getPrice(){
        try {
            // The stored price is divided by 1000, so 2500 becomes 2.5; no cached ad gives 0.0.
            return loader.getCacheEntry().getAd().getAdRecord().getPrice() / 1000.0;
        } catch (NullPointerException e) {
            return 0.0;
        }
    }

    /**
     * 检查广告是否准备就绪，可以展示
     * @return true表示广告已准备好，false表示未准备好
     */
    public final boolean isReady(){
        // Reports not ready when AdsManager has no context, before the loader is asked.
        if(AdsManager.getContext() == null){
            Log.e("Shield-SRewardVideoAd", "SDK init error!");
            return false;
        }
        return loader.isReady();
    }
    
    /**
     * 加载激励视频广告
     */
    public final void load() {
        loadAd(new RewardVideoRequest());
    }

    /**
     * 内部加载方法
     * @param request 广告请求对象
     */
    public final void loadAd(AdBase request) {
        // A null or empty placement id fails at once with code 1001, and no request is sent.
        if(TextUtils.isEmpty(placementId)){
            if (rewardListener != null) {
                rewardListener.onAdLoadFailed(AdErrorFactory.create("1001"));
            }
            return;
        }
        AdBase realRequest = request;
        // Overwrites the request's placementId with a generated id on every call; this object's
        // own placementId is unchanged. A null request throws here.
        realRequest.placementId = AdTimeUtils.generateId();

        // The request must be a RewardVideoRequest; load always passes one, and any other AdBase
        // throws ClassCastException.
        loader.loadAd((RewardVideoRequest) realRequest, callback);
        
    }
    
    /**
     * 设置广告展示监听器 (AdShow)
     * @param listener 监听器实例
     */
    public final void setAdListener(AdInteractionListener listener) {
        this.adListener = listener;
    }

    /**
     * 设置广告加载监听器 (LoadListener)
     * @param listener 监听器实例
     */
    public final void setRewardListener(AdLoadListener listener) {
        this.rewardListener = listener;
    }

    /**
     * 上报当前广告的收益信息并展示广告
     */
    public final void rewardAndShow(){
        // Like the getters, a missing loaded ad skips the report. The report is sent before show(),
        // even if show() then fails for lack of an Activity.
        try {
            AdEventTracker.getInstance().trackShow(loader.getCacheEntry().getAd().getAdRecord());
        } catch (NullPointerException e) {
        }
        show();
    }
}
