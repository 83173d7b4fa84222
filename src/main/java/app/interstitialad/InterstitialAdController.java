package app.interstitialad;

import android.app.Activity;

import app.adcache.AdController;
import app.adcache.AdRequestParams;
import app.adcache.AdStateListener;
import app.adcache.LoadCallback;
import app.admanager.AdManager;
import app.ads11.AdError2;
import app.ads11.AdErrorFactory;
import app.ads11.AdWrapper;
import app.interstitial.InterstitialAdListener;
import app.interstitial.InterstitialAdRequest;
import app.report.AdEvent;

/**
 * The INTER unit's AdController: loads and shows through app.interstitial.InterstitialAdController.
 * Load results go to the LoadCallback, show events to the AdStateListener in the units' order of
 * names (close as onAdClicked, click as onAdClosed, see ads10.Interstitial.show), on the main thread.
 */
public final class InterstitialAdController implements AdController {

    public final app.interstitial.InterstitialAdController loader;
    public LoadCallback callback;
    public AdStateListener stateListener;

    public InterstitialAdController(String unitId) {
        loader = new app.interstitial.InterstitialAdController(unitId);
    }

    @Override
    public final String getUnitId() {
        return "I";
    }

    @Override
    public final void setUnitId(String unitId) {
        loader.setPlacement(unitId);
    }

    @Override
    public final void setCallback(LoadCallback loadCallback) {
        this.callback = loadCallback;
    }

    @Override
    public final void setLoadListener(AdStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public final AdEvent getAdInfo() {
        return loader.getAdInfo();
    }

    @Override
    public final void load(AdRequestParams params) {
        InterstitialAdRequest request = params instanceof InterstitialAdRequest ? (InterstitialAdRequest) params : new InterstitialAdRequest();
        if (params != null && request != params) {
            request.adId = params.adId;
            request.extras.putAll(params.extras);
        }
        loader.loadInterstitial(request, new Events() {
            @Override
            public void onInterstitialAdLoaded() {
                // takes the loaded ad out of the adcache so that isReady and show find it
                loader.getCachedAd();
                AdManager.getInstance().runOnMainThread(() -> {
                    if (callback != null) callback.onAdLoaded();
                });
            }

            @Override
            public void onAdShowFailed(AdError2 adError) {
                // InterstitialLoadResult reports a failed load here
                AdManager.getInstance().runOnMainThread(() -> {
                    if (callback != null) callback.onAdFailed(adError);
                });
            }
        });
    }

    @Override
    public final void show(Activity activity) {
        if (activity == null) {
            activity = AdManager.getInstance().getCurrentActivity();
        }
        if (activity == null) {
            if (stateListener != null) stateListener.onAdError(AdErrorFactory.fromCode("2005"));
            return;
        }
        loader.showAd(activity, new Events() {
            @Override
            public void onAdShown(AdWrapper ad) {
                AdManager.getInstance().runOnMainThread(() -> {
                    if (stateListener != null) {
                        stateListener.onAdShown(ad);
                    }
                });
            }

            @Override
            public void onAdClicked(AdWrapper ad) {
                AdManager.getInstance().runOnMainThread(() -> {
                    if (stateListener != null) stateListener.onAdClosed(ad);
                });
            }

            @Override
            public void onAdClosed(AdWrapper ad) {
                AdManager.getInstance().runOnMainThread(() -> {
                    if (stateListener != null) stateListener.onAdClicked(ad);
                });
            }

            @Override
            public void onAdLoadFailed(AdError2 adError) {
                // the controller's show reports "not ready" and the adapter's show errors here
                if (loader.cachedAd != null) loader.reportShowError(adError);
                AdManager.getInstance().runOnMainThread(() -> {
                    if (stateListener != null) stateListener.onAdError(adError);
                });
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
