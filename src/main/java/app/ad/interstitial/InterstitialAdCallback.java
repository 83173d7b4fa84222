/*
 * Passes show-time events from an interstitial ad on to an app InterstitialListener and to event
 * tracking. Each event first notifies the listener, if there is one, then records the show, click,
 * impression or close on the ad's record; an impression also sends the bid win notice. onAdOpen
 * sets adShown, and onAdDismiss reads it to choose between releasing the ad at once or after a 5
 * second delay. A show error releases the ad immediately.
 */
package app.ad.interstitial;

import android.os.SystemClock;
import android.text.TextUtils;

import app.ad.core.AdError2;
import app.ad.core.AdErrorFactory;
import app.adinfo.AdEventTracker;
import app.ads9.BaseAd;
import app.bidding3.StrategyManager;
import app.initsdk.AdsManager;

import android.annotation.SuppressLint;

@SuppressLint("LongLogTag")
public final class InterstitialAdCallback implements app.ad3.InterstitialListener {
    public final InterstitialListener listener;
    /**
     * Set only by onAdOpen; stays false if the ad is dismissed without having opened.
     */
    public boolean adShown;
    /**
     * An ActivityBoundAd, or a native item that the registered native-to-interstitial screen shows.
     */
    public final BaseAd ad;

    public InterstitialAdCallback(BaseAd ad, InterstitialListener listener) {
        this.listener = listener;
        this.ad = ad;
    }

    @Override
    public final void onAdOpen() {
        this.adShown = true;
        if (null != this.listener) {
            this.listener.onAdShown();
        }
        if (ad != null) {
            AdEventTracker.getInstance().trackShow(ad.getAdRecord());

        }
    }

    @Override
    public void onAdClick() {
        if (null != this.listener) {
            this.listener.onAdClicked();
        }
        if (ad != null) {
            AdEventTracker.getInstance().trackClick(ad.getAdRecord());
        }
    }

    @Override
    public final void onAdDismiss() {
        if (this.ad != null) {
            if (this.adShown) {
                // Release failures are swallowed so the dismiss callback and the close tracking
                // below still run.
                try {
                    this.ad.clearListener();
                    this.ad.release();
                } catch (Throwable ignored) {

                }

            } else {
                //播放失败时，释放资源
                AdsManager.getInstance().runDelayed(this::dismissAd, 5000L);
            }

            if (null != this.listener) {
                this.listener.onAdDismissed();
            }

            AdEventTracker.getInstance().trackClose(this.ad.getAdRecord());
        }
    }

    private void dismissAd() {
        try {
            ad.clearListener();
            ad.release();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onAdImpression() {
        System.currentTimeMillis();
        SystemClock.elapsedRealtime();
        if (null != this.listener) {
            this.listener.onAdImpression();
        }

        if (ad != null) {
            // The win notice is sent with the ad's bid result before the show time is stamped and
            // the impression is tracked.
            StrategyManager.getInstance().reportWinNotice(ad.bidResult);
            ad.getAdRecord().setShowTime(System.currentTimeMillis());
            AdEventTracker.getInstance().trackImpression(ad.getAdRecord());
        }
    }

    @Override
    public void onAdShowError(String code, String msg) {
        AdError2 error = AdErrorFactory.createWithNetwork("1053", code, (msg));
        if (null != this.listener) {
            this.listener.onAdShowFailed(error);
        }
        //上报展示失败
        if (ad != null) {
            // The network's code is recorded as the source when present; otherwise the SDK code
            // "1053" is used.
            ad.setSource(TextUtils.isEmpty(code) ? error.getCode() : code);
            AdEventTracker.getInstance().trackImpression(ad.getAdRecord());
        }
        //释放资源
        ad.clearListener();
        ad.release();
    }
}
