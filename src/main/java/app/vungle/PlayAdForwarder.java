/*
 * Fans one Vungle playback callback out to whichever listeners are set, so the interstitial,
 * banner and rewarded adapters can share one callback type. Each SDK event is checked against each
 * listener field and renamed in that listener's terms. A start becomes open, impression or show,
 * and a click becomes a click. A reward becomes a reward, or an impression for interstitials. An
 * end becomes dismiss, or complete then close, and an error becomes a show failure. The fields are
 * volatile, so a listener set on one thread is seen by callbacks arriving on another.
 */
package app.vungle;

import app.ad2.AdListener2;
import app.ad3.InterstitialListener;
import app.rewardedvideo.AdCallback;

import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

/**
 * 播放广告转发器
 *
 * 提供给各类广告复用
 */
public class PlayAdForwarder implements PlayAdCallback {

    public volatile InterstitialListener interstitialListener;
    public volatile AdListener2 bannerListener;
    public volatile AdCallback rewardListener;

    /**
     * Every listener starts null, so each event is ignored until one of the setters below is
     * called.
     */
    public PlayAdForwarder(String testName) {

    }

    public void setBannerListener(AdListener2 bannerListener) {
        this.bannerListener = bannerListener;
    }
    public void setInterstitialListener(InterstitialListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    public void setRewardListener(AdCallback rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    public void creativeId(String s) {

    }

    @Override
    public void onAdEnd(String s, boolean b, boolean b1) {
        // Both boolean arguments are dropped and the same one-argument path runs, so both end
        // events report identically.
        this.onAdEnd(s);
    }

    @Override
    public void onAdEnd(String id) {
        if (interstitialListener != null) {
            interstitialListener.onAdDismiss();
        }
        // AdListener2 has no close event; a banner ends when its holder releases it.
        //激励
        if (rewardListener != null) {
            // Complete is always sent before close, on every end event, whether or not
            // onAdRewarded fired earlier in the same play.
            rewardListener.onComplete();
            rewardListener.onRewardedVideoAdClosed();
        }
    }

    @Override
    public void onAdStart(String s) {
        if (interstitialListener != null) {
            interstitialListener.onAdOpen();
        }
        if (bannerListener != null) {
            bannerListener.onAdImpression();
        }
        if (rewardListener != null) {
            //激励
            // Vungle's start is its impression as well.
            rewardListener.onShow();
            rewardListener.onImpression();
        }
    }

    @Override
    public void onAdViewed(String s) {

    }

    @Override
    public void onAdClick(String s) {
        if (interstitialListener != null) {
            interstitialListener.onAdClick();
        }
        if (bannerListener != null) {
            bannerListener.onAdClick();
        }
        //激励
        if (rewardListener != null) {
            rewardListener.onClick();
        }
    }

    @Override
    public void onAdRewarded(String s) {
        if (interstitialListener != null) {
            // InterstitialListener's impression is what reports the reward (InterstitialAdCallback).
            interstitialListener.onAdImpression();
        }
        //激励
        if (rewardListener != null) {
            rewardListener.onReward();
        }
    }

    @Override
    public void onAdLeftApplication(String s) {

    }

    @Override
    public void onError(String s, VungleException e) {
        if (interstitialListener != null) {
            // The numeric exception code becomes a string for both listeners; a banner listener
            // receives nothing on error.
            interstitialListener.onAdShowError(String.valueOf(e.getExceptionCode()), e.getMessage());
        }
        //激励
        if (rewardListener != null) {
            rewardListener.onShowFailed(String.valueOf(e.getExceptionCode()), e.getMessage());
        }
    }
}
