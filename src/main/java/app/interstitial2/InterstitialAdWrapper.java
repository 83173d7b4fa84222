/*
 * Adapts an app.ad.AdLoaderCore to the AdController interface. Load results go to the LoadCallback
 * set by setCallback, and show events go to the AdStateListener set by setLoadListener. Each
 * listener call is posted through AdManager.runOnMainThread, with the null check inside the posted
 * task, so the listener used is the one set when the task runs. A missing activity or a show
 * failure is also reported back to the loader.
 */
package app.interstitial2;

import android.app.Activity;

import app.ad.ShowListener;
import app.adcache.AdController;
import app.adcache.AdRequestParams;
import app.adcache.AdStateListener;
import app.adcache.LoadCallback;
import app.ads11.AdError2;
import app.ads11.AdErrorFactory;
import app.ads11.AdWrapper;
import app.admanager.AdManager;

public final class InterstitialAdWrapper implements AdController {

    public final app.ad.AdLoaderCore loader;

    public LoadCallback listener;
    public AdStateListener callback;

    public InterstitialAdWrapper(String unitId) {
        // The loader is created once and is final; setUnitId changes the id on this same instance.
        loader = new app.ad.AdLoaderCore(unitId);
    }

    @Override
    public final void setUnitId(String unitId) {
        if (loader != null) {
            loader.setUnitId(unitId);
        }
    }

    @Override
    public final String getUnitId() {
        return "S";
    }

    @Override
    public final void setCallback(LoadCallback listener) {
        this.listener = listener;
    }

    @Override
    public final app.report.AdEvent getAdInfo() {
        if (loader != null) {
            return loader.getAdInfo();
        }
        return null;
    }

    @Override
    public final void load(AdRequestParams options) {
        // Each load call builds a new callback, which reads listener through the enclosing
        // instance at delivery time rather than keeping a copy.
        app.ad.LoadCallback callback = new app.ad.LoadCallback() {

            @Override
            public void onLoadFailed(String unitId, AdError2 ad) {
                AdManager.getInstance().runOnMainThread(() -> {
                    if (listener != null)
                        listener.onAdFailed(ad);
                });
            }

            @Override
            public void onLoaded(String unitId) {
                // markLoaded runs on whichever thread delivers onLoaded, before the main-thread
                // post, so the loader records the load even when no listener is set.
                loader.markLoaded();

                AdManager.getInstance().runOnMainThread(() -> {
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                });
            }

            @Override
            public void onTimeout(String unitId) {
                // A timeout reaches the LoadCallback as an ordinary failure with code "2001", not
                // as a separate event.
                AdManager.getInstance().runOnMainThread(() -> {
                    if (listener != null)
                        listener.onAdFailed(AdErrorFactory.fromCodeWithMediation("2001", "", ""));
                });
            }

        };
        // Non-null options must be an app.ad.AdParams, otherwise the cast throws
        // ClassCastException.
        if (options == null) {
            loader.load(callback);
        } else {
            loader.loadWithParams((app.ad.AdParams) options, callback);
        }
    }

    @Override
    public final void setLoadListener(AdStateListener listener) {
        callback = listener;
    }

    @Override
    public final void show(Activity activity) {
        // A null activity falls back to AdManager's current activity. Only when that is also null
        // is the show abandoned with code "2005", which goes to both the listener and the loader.
        if (activity == null) {
            activity = AdManager.getInstance().getCurrentActivity();
        }
        if (activity == null) {
            if (callback != null) {
                callback.onAdError(AdErrorFactory.fromCode("2005"));
            }
            loader.reportShowError(AdErrorFactory.fromCode("2005"));
            return;
        }

        ShowListener listener = new ShowListener() {
            @Override
            public void onClosed(AdWrapper ad) {
                // ads10.Interstitial takes onAdClicked as the close and onAdClosed as the click
                // (as nativead3.NativeAdController sends them); forwarding them by name swapped
                // a splash's click and close.
                AdManager.getInstance().runOnMainThread(() -> {
                    if (callback != null)
                        callback.onAdClicked(ad);
                });
            }

            @Override
            public void onClicked(AdWrapper ad) {
                AdManager.getInstance().runOnMainThread(() -> {
                    if (callback != null)
                        callback.onAdClosed(ad);
                });
            }

            @Override
            public void onShown(AdWrapper ad) {
                AdManager.getInstance().runOnMainThread(() -> {
                    if (callback != null)
                        callback.onAdShown(ad);
                });
            }

            @Override
            public void onShowFailed(AdError2 ad) {
                AdManager.getInstance().runOnMainThread(() -> {
                    if (callback != null)
                        callback.onAdError(ad);
                });
                // The loader learns of the failure at once on the calling thread, while the
                // listener call waits for the main thread.
                loader.reportShowError(ad);
            }
        };
        loader.show(activity, listener);
    }

}
