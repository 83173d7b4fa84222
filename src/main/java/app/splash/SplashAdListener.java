/*
 * Forwards ad view lifecycle events to an AdInteractionListener and records clicks, shows and bid
 * wins with AdEventTracker and StrategyManager. Each callback tolerates a null listener or a null
 * ad.
 */
package app.splash;

import android.annotation.SuppressLint;
import android.view.View;

import app.adinfo.AdEventTracker;
import app.ads9.BaseAd;
import app.ads.view.BaseAdView2;
import app.bidding3.StrategyManager;
import app.ad.core.AdInteractionListener;

/**
 * 广告View监听器
 *
 *  监听广告View的生命周期事件
 */
@SuppressLint("LongLogTag")
public final class SplashAdListener implements BaseAdView2.AdViewListener {

    // 广告对象
    public final BaseAd ad;
    // 回调
    public final AdInteractionListener callback;

    public SplashAdListener(BaseAd ad, AdInteractionListener callback) {
        this.ad = ad;
        this.callback = callback;
        // 场景改为"7"
        if (ad != null && ad.getAdRecord() != null) {
            // The scene is set to "7" once at construction, so records tracked by the callbacks
            // below carry it.
            this.ad.getAdRecord().setScene("7");
        }
    }

    @Override
    public void onReady() {
        if (callback != null) {
            callback.onAdSkip();
        }
    }

    @Override
    public void onViewReady(View v) {
        if (callback != null) {
            callback.onAdReward();
        }

        // 追踪点击
        if (ad != null) {
            AdEventTracker.getInstance().trackClick(ad.getAdRecord());
        }
    }

    @Override
    public void onShow() {
        if (callback != null) {
            callback.onAdShow();
        }

        if (ad != null) {
            // 上报竞价获胜
            StrategyManager.getInstance().reportWinNotice(ad.bidResult);

            // The win notice has already gone out. The expire time is then stamped with the
            // current wall-clock milliseconds before trackShow reads the record.
            ad.getAdRecord().setExpireTime(System.currentTimeMillis());

            // 追踪展示
            AdEventTracker.getInstance().trackShow(ad.getAdRecord());
        }
    }

    @Override
    public void onDismiss() {
        if (callback != null) {
            callback.onAdClick();
        }
    }
}
