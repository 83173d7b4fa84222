/*
 * Wraps an Audience Network RewardedInterstitialAd for the ActivityBoundAd contract. loadAd2
 * checks adUnitId, takes an optional bid result from params, starts an AdConfigManager load
 * without waiting on it, and queues loadAd through AdsManager.runOnMain. loadAd destroys any ad
 * already held, picks a context, then builds and loads a new ad with a
 * RewardedInterstitialListener attached. That listener reports back through the static accessors,
 * sending load results to the inherited adListener and display events to the inherited listener.
 * isAvailable gates doShow, and release and each reload destroy the ad and clear interstitialAd.
 */
package app.pelronor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.admodel.AdSourceInfo;
import app.cache.RequestCallback;
import app.initsdk.AdsManager;
import app.ads9.AdLoader2.LoadCallback;
import app.ad3.InterstitialListener;
import app.ad3.ActivityBoundAd;

import com.facebook.ads.RewardedInterstitialAd;

import java.util.Map;

/**
 * Adapter that loads and shows an Audience Network rewarded interstitial, reporting load results
 * through adListener and display events through listener.
 */
@SuppressLint("LongLogTag")
public class FbRewardedInterstitial extends ActivityBoundAd {

    /**
     * Volatile so the reference written in the runOnMain task is visible to isAvailable, doShow
     * and release on whichever thread calls them. It is null before the first load, after release,
     * and between loadAd's destroy and its task.
     */
    public volatile RewardedInterstitialAd interstitialAd;

    // Accessors for the callbacks, used by RewardedInterstitialListener
    public static InterstitialListener getErrorListener(FbRewardedInterstitial adapter) {
        // Each accessor pair returns one inherited field, so the listener's null check through one
        // name and its call through the other reach the same object. The InterstitialListener
        // accessors return listener, and the RequestCallback accessors return adListener.
        return adapter.listener;
    }

    public static InterstitialListener getErrorHandler(FbRewardedInterstitial adapter) {
        return adapter.listener;
    }

    public static InterstitialListener getCompletionListener(FbRewardedInterstitial adapter) {
        return adapter.listener;
    }

    public static InterstitialListener getCompletionHandler(FbRewardedInterstitial adapter) {
        return adapter.listener;
    }

    public static InterstitialListener getCloseListener(FbRewardedInterstitial adapter) {
        return adapter.listener;
    }

    public static InterstitialListener getCloseHandler(FbRewardedInterstitial adapter) {
        return adapter.listener;
    }

    public static RequestCallback getFailureCallback(FbRewardedInterstitial adapter) {
        return adapter.adListener;
    }

    public static RequestCallback getFailureHandler(FbRewardedInterstitial adapter) {
        return adapter.adListener;
    }

    public static RequestCallback getLoadedListener(FbRewardedInterstitial adapter) {
        return adapter.adListener;
    }

    public static RequestCallback getLoadedCallback(FbRewardedInterstitial adapter) {
        return adapter.adListener;
    }

    public static InterstitialListener getClickListener(FbRewardedInterstitial adapter) {
        return adapter.listener;
    }

    public static InterstitialListener getClickCallback(FbRewardedInterstitial adapter) {
        return adapter.listener;
    }

    public static InterstitialListener getImpressionListener(FbRewardedInterstitial adapter) {
        return adapter.listener;
    }

    public static InterstitialListener getImpressionCallback(FbRewardedInterstitial adapter) {
        return adapter.listener;
    }

    @Override
    public String getNetworkName() {
        return AdConfigManager.getInstance().getPlacement();
    }

    @Override
    public String getProviderName() {
        return AdConfigManager.getInstance().getNetworkName();
    }

    @Override
    public String getSlotId() {
        return AdConfigManager.getInstance().getConfigId();
    }

    @Override
    public boolean isAvailable() {
        // The null check makes this false after release and at the start of each reload, before
        // the new ad exists.
        return (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated());
    }

    @Override
    public void loadAd2(final Map<String, Object> params) {
        // An empty adUnitId fails with "1004" before any bid result is read or init is started.
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "Facebook reward adUnitId is empty.");
            }
            return;
        }
        // A missing or null BIDDING_RESULT leaves the previous bidResult in place; any other type
        // fails the cast.
        if (params != null && params.containsKey("BIDDING_RESULT")) {
            Object auctionResult = params.get("BIDDING_RESULT");
            if (auctionResult != null) {
                bidResult = (AdSourceInfo) auctionResult;
            }
        }
        // The initialization result is not used here
        AdConfigManager.getInstance().load(new LoadCallback() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String errMsg) {

            }
        });
        // loadAd is queued at once, not after the AdConfigManager load, whose callbacks are empty.
        AdsManager.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                FbRewardedInterstitial.this.loadAd();
            }
        });
    }

    public final void loadAd() {
        // The old ad is destroyed before the context check, so a reload that fails with "1003"
        // leaves no ad and isAvailable false.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        Context currentActivity = AdsManager.getInstance().getCurrentActivity();
        // With no current activity but a non-null AdsManager context, the ad is built with that
        // context; "1003" is reported only when both are null.
        final Context context = currentActivity != null ? currentActivity : AdsManager.getInstance().getContext();
        if (context == null) {
            if (adListener != null) {
                adListener.onError("1003", "context is null");
            }
            return;
        }
        // This is a second runOnMain task, nested in the one loadAd2 queued. It reads adUnitId and
        // bidResult when it runs, not when loadAd is called.
        AdsManager.getInstance().runOnMain(() -> {
            interstitialAd = new RewardedInterstitialAd(context, adUnitId);
            RewardedInterstitialListener listener = new RewardedInterstitialListener(this);
            RewardedInterstitialAd.RewardedInterstitialAdLoadConfigBuilder builder
                    = interstitialAd.buildLoadAdConfig().withAdListener(listener);

            // The bid token is AdSourceInfo.getClickUrl(); without a bid result, withBid gets
            // null.
            String bidToken = bidResult != null ? bidResult.getClickUrl() : null;
            // Fail-on-cache-failure makes a load whose media cannot be cached end in onError
            // instead of onAdLoaded.
            RewardedInterstitialAd.RewardedInterstitialLoadAdConfig adConfig
                    = builder.withBid(bidToken).withFailOnCacheFailureEnabled(true).build();

            interstitialAd.loadAd(adConfig);
        });
    }

    @Override
    public void doShow(Activity activity) {
        // When no ready ad is held, nothing happens: no show call and no callback.
        if (isAvailable()) {
            interstitialAd.show();
        }
    }

    @Override
    public void release() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
