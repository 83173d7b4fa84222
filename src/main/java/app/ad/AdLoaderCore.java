package app.ad;

import android.app.Activity;

import app.admanager.AdManager;
import app.ads11.AdError2;
import app.ads11.AdWrapper;
import app.interstitial.InterstitialAdController;
import app.interstitial.InterstitialAdListener;
import app.interstitial.InterstitialAdRequest;
import app.report.AdEvent;

/**
 * Loads and shows one splash ad (interstitial2.InterstitialAdWrapper) through the full-screen
 * interstitial controller of its placement. A TIME_OUT (ms) in the params ends a load still
 * running with onTimeout (an earlier load's timer ends none); a result after that is dropped.
 */
public final class AdLoaderCore {

    public final String placementId;
    public final InterstitialAdController controller;
    private volatile boolean loading;
    private volatile int loads;

    public AdLoaderCore(String placementId) {
        this.placementId = placementId;
        controller = new InterstitialAdController(placementId);
    }

    public final void setUnitId(String unitId) {
        controller.setPlacement(unitId);
    }

    public final AdEvent getAdInfo() {
        return controller.getAdInfo();
    }

    /** Takes the loaded ad out of the adcache, so that show finds it. */
    public final void markLoaded() {
        controller.getCachedAd();
    }

    public final void load(LoadCallback callback) {
        loadWithParams(new AdParams(), callback);
    }

    public final void loadWithParams(AdParams params, final LoadCallback callback) {
        InterstitialAdRequest request = new InterstitialAdRequest();
        request.adId = params.adId;
        request.extras.putAll(params.extras);
        loading = true;
        final int load = ++loads;
        Object timeout = params.extras.get("TIME_OUT");
        if (timeout instanceof Long && (Long) timeout > 0) {
            AdManager.getInstance().runDelayed(() -> {
                if (loading && load == loads) {
                    loading = false;
                    callback.onTimeout(placementId);
                }
            }, (Long) timeout);
        }
        controller.loadInterstitial(request, new Events() {
            @Override
            public void onInterstitialAdLoaded() {
                if (!loading) return;
                loading = false;
                callback.onLoaded(placementId);
            }

            @Override
            public void onAdShowFailed(AdError2 adError) {
                // InterstitialLoadResult reports a failed load here
                if (!loading) return;
                loading = false;
                callback.onLoadFailed(placementId, adError);
            }
        });
    }

    public final void reportShowError(AdError2 error) {
        if (controller.cachedAd != null) {
            controller.reportShowError(error);
        }
    }

    public final void show(Activity activity, final ShowListener listener) {
        controller.showAd(activity, new Events() {
            @Override
            public void onAdShown(AdWrapper adWrapper) {
                listener.onShown(adWrapper);
            }

            @Override
            public void onAdClicked(AdWrapper adWrapper) {
                listener.onClicked(adWrapper);
            }

            @Override
            public void onAdClosed(AdWrapper adWrapper) {
                listener.onClosed(adWrapper);
            }

            @Override
            public void onAdLoadFailed(AdError2 adError) {
                // "not ready" and the adapter's show errors
                listener.onShowFailed(adError);
            }
        });
    }

    /** Every event ignored unless overridden. */
    static class Events implements InterstitialAdListener {
        @Override public void onInterstitialAdLoaded() { }
        @Override public void onAdShown(AdWrapper adWrapper) { }
        @Override public void onAdClicked(AdWrapper adWrapper) { }
        @Override public void onAdCompleted(AdWrapper adWrapper) { }
        @Override public void onAdClosed(AdWrapper adWrapper) { }
        @Override public void onAdShowFailed(AdError2 adError) { }
        @Override public void onAdLoadFailed(AdError2 adError) { }
    }
}
