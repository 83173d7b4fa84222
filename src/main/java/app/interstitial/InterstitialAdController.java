/*
 * Loads and shows interstitial ads for one placement on top of AdLoader2. loadInterstitial stores
 * the listener on the request before the shared load runs, and createFetcher hands it to an
 * InterstitialLoadResult that reports the load outcome. showAd checks readiness, records show
 * metrics for the cached adapter, then shows it on the main thread with an
 * InterstitialEventListener relaying later events.
 */
package app.interstitial;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import app.adcache.AdLoader2;
import app.adcache.AdRequest2;
import app.admanager.AdManager;
import app.ads11.AdError2;
import app.ads11.AdErrorFactory;
import app.report.AdEvent.MetricsSender;
import app.util.IdGenerator;

public final class InterstitialAdController extends AdLoader2<InterstitialAdRequest> {

    public InterstitialAdController(String placement) {
        super(placement);
    }

    @Override
    public final AdRequest2 createFetcher(InterstitialAdRequest request) {
        InterstitialLoadResult interstitialLoadResult = new InterstitialLoadResult();
        interstitialLoadResult.setListener(request.listener);
        return interstitialLoadResult;
    }


    /**
     * Stamps the adapter's report with a new show id and start time, using the cache key as
     * placement id when placement is empty, then sends the show-start metric.
     */
    public final void initShowRecord(InterstitialAdapter interstitialAdapter) {
        interstitialAdapter.getReport().setShowId(IdGenerator.generate());
        interstitialAdapter.getReport().setShowStartTime(SystemClock.elapsedRealtime());
        interstitialAdapter.getReport().setPlacementId(TextUtils.isEmpty(placement)?cacheKey:placement);
        new MetricsSender().trackShowStart(interstitialAdapter.getReport());
    }

    public final void reportShowError(AdError2 adError) {
        InterstitialAdapter interstitialAdapter = (InterstitialAdapter) cachedAd.getAdapter();
        // Error codes that are not numeric are reported as -200.
        int error_code = -200;
        try {
            error_code = Integer.valueOf(adError.getCode());
        } catch (NumberFormatException ignored) {
        }
        new MetricsSender().trackShowFailed(interstitialAdapter.getReport(), error_code, adError.getMessage());
    }

    public final synchronized void showAd(final Activity activity, final InterstitialAdListener adListener) {
        // When no ad is ready, the failure goes to onAdLoadFailed with code 4001, not to
        // onAdShowFailed.
        if (!isReady()) {
            AdError2 adError = AdErrorFactory.fromCodeWithMediation("4001", "","No AD.");
            if (adListener != null) {
                adListener.onAdLoadFailed(adError);
            }
            return;
        }
        // A cached ad whose adapter is not an InterstitialAdapter is not shown, and no callback
        // fires.
        if (cachedAd != null && cachedAd.getAdapter() instanceof InterstitialAdapter) {
            final InterstitialAdapter interstitialAdapter = (InterstitialAdapter) cachedAd.getAdapter();
            initShowRecord(interstitialAdapter);
            AdManager.getInstance().runOnMainThread(
                    () -> interstitialAdapter.show(activity, new InterstitialEventListener(interstitialAdapter, adListener))
            );
        }
    }

    public final void loadInterstitial(InterstitialAdRequest request, InterstitialAdListener listener) {
        request.listener = listener;
        super.load(request);
    }
}
