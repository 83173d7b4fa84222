/*
 * Adapts a NativeAdLoader to the AdController contract used with the ad cache. Load results reach
 * the LoadCallback from setCallback, each posted to the main thread. show looks up the loaded ad
 * in AdCache by the loader's source name and stores a listener under that key. It then starts the
 * getRewardClass activity with the key in the native_cache_id extra, which
 * NativeAdActivityDelegate reads in onCreate. Show-time events go to the AdStateListener from
 * setLoadListener.
 */
package app.nativead3;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.admanager.AdManager;
import app.adcache.AdCache;
import app.adcache.AdController;
import app.adcache.AdRequestParams;
import app.adcache.AdStateListener;
import app.adcache.LoadCallback;
import app.ads11.AdContainer;
import app.ads11.AdError2;
import app.ads11.AdErrorFactory;
import app.ads11.AdWrapper;
import app.report.AdEvent;
import app.config.AppStrategy;
import app.nativead4.NativeAdLoadListener;
import app.nativead4.NativeAdLoader;
import app.nativead5.NativeAdListener;
import app.nativead5.NativeAdSlot;

public class NativeAdController implements AdController {
    /**
     * Loader created for the placement; its source name is the key of this controller's ad and
     * callback in AdCache.
     */
    public final NativeAdLoader nativeAd;
    public String placementId;
    /**
     * Receives load results; it is read when each main-thread post runs, so a callback set later
     * still gets pending results.
     */
    public LoadCallback listener;
    /**
     * Receives show-time events, set through setLoadListener.
     */
    public AdStateListener failureListener;
    public NativeAdController(String placementId) {
        this.placementId = placementId;
        nativeAd = new NativeAdLoader(placementId);
        // Loader events are posted to the main thread and passed to the LoadCallback set at that
        // time; onAdReceived carries an error and is forwarded as onAdFailed.
        nativeAd.setListener(new NativeAdLoadListener() {
            @Override
            public void onAdReceived(AdError2 adError2) {
                AdManager.getInstance().runOnMainThread(() -> {
                    if (listener != null) listener.onAdFailed(adError2);
                });
            }

            @Override
            public void onNativeAdLoaded() {
                AdManager.getInstance().runOnMainThread(() -> {
                    if (listener != null) listener.onAdLoaded();
                });
            }
        });
    }

    @Override
    public void setUnitId(String unitId) {
        // Updates the loader's session tag and, if the ad is already cached, writes the new unit
        // id into its AdEvent and stores that back on the container.
        if (nativeAd != null) {
            nativeAd.setSessionTag(unitId);
            AdWrapper item = AdCache.getInstance().getAd(nativeAd.getSourceName());
            if (item != null) {
                AdContainer container = item.getContainer();
                if (container != null) {
                    AdEvent adInfo = container.getAdInfo();
                    adInfo.setUnitId(unitId);

                    item.getContainer().setAdInfo(adInfo);
                }
            }
        }
    }

    @Override
    public void setCallback(LoadCallback loadCallback) {
        this.listener = loadCallback;
    }

    @Override
    public String getUnitId() {
        return "NI";
    }
    @Override
    public AdEvent getAdInfo() {
        if (nativeAd != null) {
            return nativeAd.getTracking();
        }
        return null;
    }

    @Override
    public void load(AdRequestParams setup) {
        // When AppStrategy has native ads disabled, the load fails with 3007 on the main thread
        // and the loader is not touched.
        if (!AppStrategy.getInstance().isNativeEnabled()) {
            AdManager.getInstance().runOnMainThread(() -> {
                if (listener != null) listener.onAdFailed(AdErrorFactory.fromCode("3007"));
            });
            return;
        }
        if (nativeAd != null) {
            // A null setup still loads, using a fresh slot with no ad id or extras.
            if (setup != null) {
                nativeAd.getNativeManager().setAdId(setup.adId);
            }
            NativeAdSlot adSlot = new NativeAdSlot();
            if (setup != null) {
                adSlot.adId = setup.adId;
                // Extras are merged into the slot's own map rather than replacing it.
                adSlot.extras.putAll(setup.extras);
            }
            // Each load installs a new loader listener that relays every event on the main thread
            // to the loader's current listener, checking it for null when the post runs.
            nativeAd.setLoaderListener(new NativeAdListener() {
                @Override
                public void onNativeAdEvent(AdError2 adError2) {
                    AdManager.getInstance().runOnMainThread(() -> {
                        if (nativeAd.currentListener() != null) nativeAd.currentListener().onAdReceived(adError2);
                    });
                }

                @Override
                public void onNativeAdLoaded() {
                    AdManager.getInstance().runOnMainThread(() -> {
                        if (nativeAd.currentListener() != null) nativeAd.currentListener().onNativeAdLoaded();
                    });
                }
            });
            nativeAd.loadAd(adSlot);
        }
    }
    @Override
    public void setLoadListener(AdStateListener adStateListener) {
        this.failureListener = adStateListener;
    }

    @Override
    public void show(Activity activity) {
        // With no activity given, show falls back to the manager's current activity; if that is
        // also missing, error 2005 goes both to the state listener and to the loader via
        // setAdData.
        if (activity == null) activity = AdManager.getInstance().getCurrentActivity();
        if (activity == null) {
            if (failureListener != null) failureListener.onAdError(AdErrorFactory.fromCode("2005"));
            nativeAd.setAdData(AdErrorFactory.fromCode("2005"));
            return;
        }
        // Nothing is reported when no ad or container is cached under the source name.
        AdWrapper item = AdCache.getInstance().getAd(nativeAd.getSourceName());
        if (item != null) {
            if (item.getContainer() != null) {
                // The screen receives this listener through the cache; every event except
                // onAdFailed is posted to the main thread, and onAdFailed is forwarded on the
                // calling thread.
                AdContainer.Listener adAdCallback = new AdContainer.Listener() {
                    @Override
                    public void onAdShown() {
                        AdManager.getInstance().runOnMainThread(() -> {
                            if (failureListener != null) failureListener.onAdShown(null);
                        });
                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdClosed() {
                        AdManager.getInstance().runOnMainThread(() -> {
                            if (failureListener != null) failureListener.onAdClicked(null);
                        });
                    }

                    @Override
                    public void onAdRendered(View adView) {
                        AdManager.getInstance().runOnMainThread(() -> {
                            if (failureListener != null) failureListener.onAdClosed(null);
                        });
                    }

                    @Override
                    public void onAdFailed(AdError2 adError2) {
                        if (failureListener != null) failureListener.onAdError(adError2);
                    }
                };
                // The show-start metric and the cached listener are recorded before the activity
                // class is checked, so a 2007 failure comes after both.
                new AdEvent.MetricsSender().trackShowStart(item.getContainer().getAdInfo());
                // Stored under the same key that goes into the intent extra below, which is how
                // the launched screen finds this listener.
                AdCache.getInstance().cacheCallback(nativeAd.getSourceName(), adAdCallback);
                if (AdManager.getInstance().getRewardClass() == null) {
                    if (failureListener != null) failureListener.onAdError(AdErrorFactory.fromCode("2007"));
                    return;
                }
                // A failure from startActivity is caught and reported as 2007, the same code used
                // for a missing activity class.
                try {
                    Intent intent = new Intent(activity, AdManager.getInstance().getRewardClass());
                    intent.putExtra("native_cache_id", nativeAd.getSourceName());
                    activity.startActivity(intent);
                } catch (Exception e) {
                    if (failureListener != null) failureListener.onAdError(AdErrorFactory.fromCode("2007"));
                }
            }
        }
    }
}
