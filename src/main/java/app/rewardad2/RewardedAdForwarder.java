/*
 * Relays an adapter's show-phase callbacks to a rewarded listener and to event tracking: show,
 * impression with a win notice and show time, reward, completion, show failure with code 1052, and
 * close. It also frees the adapter. This happens at once on a show failure, at close if onShow had
 * run, or five seconds after close otherwise. The listener may be null, and each callback checks
 * it.
 */
package app.rewardad2;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.ad.core.AdError2;
import app.ad.core.AdErrorFactory;
import app.adinfo.AdEventTracker;
import app.bidding3.StrategyManager;
import app.initsdk.AdsManager;
import app.rewardedvideo.AdAdapter;
import app.rewardedvideo.AdCallback;

@SuppressLint("LongLogTag")
public final class RewardedAdForwarder implements AdCallback {

    /**
     * Set by onShow and read at close to choose between immediate and delayed release.
     */
    public boolean shown;
    public final RewardedAdListener listener;
    public final AdAdapter ad;

    public RewardedAdForwarder(AdAdapter ad, RewardedAdListener listener) {
        this.listener = listener;
        this.ad = ad;
    }

    /**
     * Errors from cleanup or release are swallowed so they do not propagate out of the delayed
     * task.
     */
    private void releaseAd() {
        try {
            ad.cleanup();
            ad.release();
        } catch (Throwable tr) {

        }
    }

    @Override
    public final void onShow() {
        shown = true;
        RewardedAdListener listener = this.listener;
        if (listener != null) {
            listener.onRewardedShow();
        }
        if (ad != null) {
            AdEventTracker.getInstance().trackShow(ad.getAdRecord());
        }
    }

    @Override
    public final void onImpression() {
        RewardedAdListener listener = this.listener;
        if (listener != null) {
            listener.onRewardedImpression();
        }
        if (ad != null) {
            // The win notice for this ad's bid result is sent before the show time and impression
            // are recorded.
            StrategyManager.getInstance().reportWinNotice(ad.bidResult);
            ad.getAdRecord().setShowTime(System.currentTimeMillis());
            AdEventTracker.getInstance().trackImpression(ad.getAdRecord());
        }
    }

    @Override
    public final void onComplete() {
        RewardedAdListener listener = this.listener;
        if (listener != null) {
            listener.onRewardedComplete();
        }
    }

    @Override
    public final void onReward() {
        RewardedAdListener listener = this.listener;
        if (listener != null) {
            listener.onRewardedReward();
        }
        if (ad != null) {
            AdEventTracker.getInstance().reportReward(ad.getAdRecord());
        }
    }

    @Override
    public final void onShowFailed(String code, String msg) {
        app.ad.core.AdError2 error = AdErrorFactory.createWithNetwork("1052", code, msg);
        RewardedAdListener listener = this.listener;
        if (listener != null) {
            listener.onRewardedError(error);
        }
        if (ad != null) {
            // A non-empty network code is kept as the source; otherwise the created error's code
            // is used. For example, code "" gives the error's code and code "E5" gives "E5".
            ad.setSource(TextUtils.isEmpty(code) ? error.getCode() : code);
            AdEventTracker.getInstance().trackImpression(ad.getAdRecord());
        }
        // The ad is released at once here, unlike at close, where the release may be delayed.
        ad.cleanup();
        ad.release();
    }

    @Override
    public final void onRewardedVideoAdClosed() {
        if (ad != null) {
            // A shown ad is released at close; an ad that never reached onShow is released only
            // after the delay.
            if (shown) {
                try {
                    ad.cleanup();
                    ad.release();
                } catch (Throwable tr) {

                }
            } else {
                // 5 * 1000 ms is five seconds.
                AdsManager.getInstance().runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        releaseAd();
                    }
                },5 * 1000);
            }
            // The listener hears of the close after the release is done or scheduled, and the
            // close is tracked after that.
            RewardedAdListener listener = this.listener;
            if (listener != null) {
                listener.onRewardedVideoAdClosed();
            }
            if (ad != null) {
                AdEventTracker.getInstance().trackClose(ad.getAdRecord());
            }
        }
    }
}
