package app.rewarded;

import android.app.Activity;

import app.adcache.AdStateListener;
import app.adcache.LoadCallback;
import app.admanager.AdManager;
import app.ads11.AdError2;
import app.ads11.AdErrorFactory;
import app.ads11.AdWrapper;
import app.report.AdEvent;
import app.reward.RewardAdManager;
import app.reward.RewardListener;
import app.reward.RewardRequest;

/**
 * The rewarded unit's loader (ads10.RewardedAd2): loads and shows through reward.RewardAdManager.
 * The load result goes to the LoadCallback; show events go to the AdStateListener in the units'
 * order of names (showed = onAdImpression + onAdShown, reward = onAdReady, click = onAdClosed,
 * close = onAdClicked), on the main thread.
 */
public final class RewardedLoader {

    public final RewardAdManager manager;
    public LoadCallback loadListener;
    public AdStateListener adListener;

    public RewardedLoader(String unitId) {
        manager = new RewardAdManager(unitId);
    }

    public final void setShowUnitId(String unitId) {
        manager.setPlacement(unitId);
    }

    public final AdEvent getTrackInfo() {
        return manager.getAdInfo();
    }

    public final void setLoadListener(LoadCallback callback) {
        this.loadListener = callback;
    }

    public final void setAdListener(AdStateListener listener) {
        this.adListener = listener;
    }

    public final void load(RewardRequest request) {
        manager.load(request, new Events() {
            @Override
            public void onClosed() {
                // RewardShowTask reports a finished load here
                manager.getCachedAd();
                AdManager.getInstance().runOnMainThread(() -> {
                    if (loadListener != null) loadListener.onAdLoaded();
                });
            }

            @Override
            public void onLoadError(AdError2 error) {
                AdManager.getInstance().runOnMainThread(() -> {
                    if (loadListener != null) loadListener.onAdFailed(error);
                });
            }
        });
    }

    public final void show(Activity activity) {
        if (activity == null) {
            activity = AdManager.getInstance().getCurrentActivity();
        }
        if (activity == null) {
            post(l -> l.onAdError(AdErrorFactory.fromCode("2005")));
            return;
        }
        manager.show(activity, new Events() {
            // RewardCallbacks: shown -> onDismissed, click -> onOpened, reward -> onCompleted,
            // closed -> onRewarded, failure -> onShowError
            @Override
            public void onDismissed(AdWrapper unit) {
                post(l -> {
                    l.onAdImpression(unit);
                    l.onAdShown(unit);
                });
            }

            @Override
            public void onOpened(AdWrapper unit) {
                post(l -> l.onAdClosed(unit));
            }

            @Override
            public void onCompleted(AdWrapper unit) {
                post(l -> l.onAdReady(unit));
            }

            @Override
            public void onRewarded(AdWrapper unit) {
                post(l -> l.onAdClicked(unit));
            }

            @Override
            public void onShowError(AdError2 error, AdWrapper unit) {
                if (manager.cachedAd != null) manager.recordFailure(error);
                post(l -> l.onAdError(error));
            }
        });
    }

    interface Event {
        void on(AdStateListener listener);
    }

    void post(Event event) {
        AdManager.getInstance().runOnMainThread(() -> {
            if (adListener != null) event.on(adListener);
        });
    }

    /** Every event ignored unless overridden. */
    static class Events implements RewardListener {
        @Override public void onLoaded(AdWrapper unit) { }
        @Override public void onOpened(AdWrapper unit) { }
        @Override public void onLoadError(AdError2 error) { }
        @Override public void onShowError(AdError2 error, AdWrapper unit) { }
        @Override public void onClosed() { }
        @Override public void onRewarded(AdWrapper unit) { }
        @Override public void onDismissed(AdWrapper unit) { }
        @Override public void onCompleted(AdWrapper unit) { }
    }
}
