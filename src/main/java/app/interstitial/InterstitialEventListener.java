/*
 * Adapts an interstitial adapter's AdEventListener events to the app's InterstitialAdListener. It
 * sends a metric from the adapter's report for each completion, show, click and close, and records
 * show and close times on that report.
 */
package app.interstitial;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.util.Log;

import app.adapters.AdEventListener;
import app.ads11.AdWrapper;
import app.ads11.BaseAdAdapter;
import app.ads11.AdError2;
import app.report.AdEvent.MetricsSender;

@SuppressLint({"LongLogTag"})
public final class InterstitialEventListener implements AdEventListener {
    public final InterstitialAdListener listener;
    public final InterstitialAdapter ad;

    public InterstitialEventListener(InterstitialAdapter ad, InterstitialAdListener listener) {
        this.listener = listener;
        this.ad = ad;
    }

    @Override
    public final void onAdComplete() {
        // Completion is recorded as a reward-earned metric.
        new MetricsSender().trackRewardEarned(ad.getReport());
        if (this.listener != null) {
            this.listener.onAdCompleted(AdWrapper.ofAdapter(this.ad));
        }
    }

    @Override
    public final void onAdShow() {
        // Show time is set before the metric is sent so the metric includes it.
        ad.getReport().setShowTime(SystemClock.elapsedRealtime());
        new MetricsSender().trackShown(ad.getReport());

        if (this.listener != null) {
            this.listener.onAdShown(AdWrapper.ofAdapter(this.ad));
        }
        Log.d("InterstitialEvent", "onInterstitialAdShow");
    }

    @Override
    public final void onAdClick() {
        if (this.listener != null) {
            this.listener.onAdClicked(AdWrapper.ofAdapter(this.ad));
        }
        new MetricsSender().trackClick(ad.getReport());

        Log.d("InterstitialEvent", "onInterstitialAdClick");
    }

    @Override
    public final void onAdClose() {
        // Close time is set first. The adapter is then released and destroyed with any throwable
        // swallowed, so the app still receives onAdClosed and the close metric is still sent.
        BaseAdAdapter interstitialAdapter2 = this.ad;
        if (interstitialAdapter2 != null) {
            interstitialAdapter2.getReport().setCloseTime(SystemClock.elapsedRealtime());
            try {
                ad.release();
                ad.destroy();
            } catch (Throwable th) {
            }
            if (listener != null) {
                listener.onAdClosed(AdWrapper.ofAdapter(ad));
            }
            new MetricsSender().trackClose(ad.getReport());
        }
    }

    @Override
    public final void onAdError(AdError2 error) {
        // Adapter errors are passed on as load failures.
        if (listener != null) {
            listener.onAdLoadFailed(error);
        }
    }
}
