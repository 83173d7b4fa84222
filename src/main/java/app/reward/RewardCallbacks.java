/*
 * Turns a rewarded adapter's events into RewardListener calls and reports metrics on the adapter's
 * report object. Every listener call is null-checked. Several mappings are not one to one:
 * onAdShowed calls onDismissed, onAdClicked calls onOpened, onRewardEarned calls onCompleted, and
 * a close calls onRewarded. Both failure and close clear the adapter's listener and destroy it.
 * Failure does this at once on the main thread; close does it after a delay.
 */
package app.reward;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import app.admanager.AdManager;
import app.ads11.AdWrapper;
import app.ads11.AdError2;
import app.report.AdEvent.MetricsSender;
import app.rewarded.BaseRewardedAd;
import app.rewarded.RewardedAdListener;

/**
 * RewardCallbacks Class.
 */
@SuppressLint({"LongLogTag"})
public final class RewardCallbacks implements RewardedAdListener {
    public final RewardListener listener;
    public final BaseRewardedAd ad;
    public boolean rewarded;

    public RewardCallbacks(BaseRewardedAd ad, RewardListener listener) {
        this.listener = listener;
        this.ad = ad;
    }

    @Override
    public final void onAdLoaded() {
        new MetricsSender().sendLoadSuccess(ad.getReport());
        if (listener != null) listener.onLoaded(AdWrapper.ofAdapter(ad));
        // rewarded is set only here, after a load event, and it decides the teardown delay on
        // close.
        rewarded = true;
    }

    @Override
    public final void onAdShowed() {
        ad.getReport().setShowTime(SystemClock.elapsedRealtime());
        new MetricsSender().trackShown(ad.getReport());
        System.currentTimeMillis();
        SystemClock.elapsedRealtime();
        if (listener != null) listener.onDismissed(AdWrapper.ofAdapter(ad));
    }

    @Override
    public final void onAdClicked() {
        if (listener != null) listener.onOpened(AdWrapper.ofAdapter(ad));
    }

    @Override
    public final void onRewardEarned() {
        new MetricsSender().trackRewardEarned(ad.getReport());
        if (listener != null) listener.onCompleted(AdWrapper.ofAdapter(ad));
    }

    @Override
    public final void onAdFailed(String error, String node) {
        // The two adapter strings become an AdError2 before being passed to the listener.
        AdError2 error2 = new AdError2(error, node);
        if (listener != null) listener.onShowError(error2, AdWrapper.ofAdapter(ad));
        // The adapter is torn down after the listener has been told of the failure.
        AdManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ad.clearListener();
                ad.destroy();
            }
        });
    }

    @Override
    public final void onRewardedVideoAdClosed() {
        ad.getReport().setCloseTime(SystemClock.elapsedRealtime());
        new MetricsSender().trackClose(ad.getReport());
        if (ad != null) {
            // The teardown delay is 500 if onAdLoaded has run, otherwise 5_000. Anything thrown
            // during teardown is swallowed.
            if (rewarded) AdManager.getInstance().runDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ad.clearListener();
                        ad.destroy();
                    } catch (Throwable ignored) {}
                }
            }, 500);
            else AdManager.getInstance().runDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ad.clearListener();
                        ad.destroy();
                    } catch (Throwable ignored) {
                    }
                }
            }, 5_000);
            // onRewarded is called on each close, whether or not onRewardEarned fired.
            if (listener != null) listener.onRewarded(AdWrapper.ofAdapter(ad));
        }
    }
}
