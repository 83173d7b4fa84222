/*
 * Adapts an Audience Network RewardedVideoAd to AdAdapter. loadAd2 checks adUnitId, takes an
 * optional bid result, starts an AdConfigManager load without awaiting it, and queues loadAd
 * through AdsManager.runOnMain. loadAd destroys the held ad, chooses a context and loads a new ad
 * with a RewardedVideoListener. The listener calls back through the static accessors, sending load
 * results to the inherited adListener and show, click, reward and close events to the inherited
 * callback. isAvailable gates showAd.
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
import app.rewardedvideo.AdAdapter;
import app.rewardedvideo.AdCallback;

import com.facebook.ads.RewardedVideoAd;

import java.util.Map;

/**
 * Rewarded video counterpart of FbRewardedInterstitial, with the same load, ready and destroy
 * rules, using callback for display events.
 */
@SuppressLint("LongLogTag")
public class FbRewardedVideo extends AdAdapter {

    /**
     * Volatile so the ad assigned in the runOnMain task is seen by isAvailable, showAd and release
     * from any thread. It is null until a load task runs, and again after release or loadAd's
     * destroy.
     */
    public volatile RewardedVideoAd videoAd;

    // Accessors for the callbacks, used by RewardedVideoListener
    public static AdCallback getErrorListener(FbRewardedVideo adapter) {
        // Every accessor returns either callback or adListener unchanged. The listener checks one
        // name and calls through another, and both read the same field.
        return adapter.callback;
    }

    public static AdCallback getErrorHandler(FbRewardedVideo adapter) {
        return adapter.callback;
    }

    public static AdCallback getCompletionListener(FbRewardedVideo adapter) {
        return adapter.callback;
    }

    public static AdCallback getCompletionHandler(FbRewardedVideo adapter) {
        return adapter.callback;
    }

    public static AdCallback getCloseListener(FbRewardedVideo adapter) {
        return adapter.callback;
    }

    public static AdCallback getCloseHandler(FbRewardedVideo adapter) {
        return adapter.callback;
    }

    public static RequestCallback getFailureCallback(FbRewardedVideo adapter) {
        return adapter.adListener;
    }

    public static RequestCallback getFailureHandler(FbRewardedVideo adapter) {
        return adapter.adListener;
    }

    public static RequestCallback getLoadedListener(FbRewardedVideo adapter) {
        return adapter.adListener;
    }

    public static RequestCallback getLoadedCallback(FbRewardedVideo adapter) {
        return adapter.adListener;
    }

    public static AdCallback getClickListener(FbRewardedVideo adapter) {
        return adapter.callback;
    }

    public static AdCallback getClickCallback(FbRewardedVideo adapter) {
        return adapter.callback;
    }

    public static AdCallback getImpressionListener(FbRewardedVideo adapter) {
        return adapter.callback;
    }

    public static AdCallback getImpressionCallback(FbRewardedVideo adapter) {
        return adapter.callback;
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
        // An invalidated ad counts as unavailable even if the SDK still reports it loaded.
        return (videoAd != null && videoAd.isAdLoaded() && !videoAd.isAdInvalidated());
    }

    @Override
    public void loadAd2(final Map<String, Object> params) {
        // An empty adUnitId fails with "1004" and skips bid handling and init.
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "Facebook reward adUnitId is empty.");
            }
            return;
        }
        // A null BIDDING_RESULT keeps any earlier bidResult; a value of another type fails the cast.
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
        // loadAd is queued right away rather than from the AdConfigManager callbacks.
        AdsManager.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                FbRewardedVideo.this.loadAd();
            }
        });
    }

    public final void loadAd() {
        // Destroying first means a reload that then fails on context leaves videoAd null rather
        // than holding the previous ad.
        if (videoAd != null) {
            videoAd.destroy();
            videoAd = null;
        }
        Context currentActivity = AdsManager.getInstance().getCurrentActivity();
        // The current activity is tried first, then AdsManager's context; the load fails with
        // "1003" only when both are null.
        final Context context = currentActivity != null ? currentActivity : AdsManager.getInstance().getContext();
        if (context == null) {
            if (adListener != null) {
                adListener.onError("1003", "context is null");
            }
            return;
        }

        // In this nested runOnMain task, adUnitId and bidResult are read when it runs, so changes
        // made before then are used.
        AdsManager.getInstance().runOnMain(() -> {
            videoAd = new RewardedVideoAd(context, adUnitId);
            RewardedVideoListener listener = new RewardedVideoListener(this);
            RewardedVideoAd.RewardedVideoAdLoadConfigBuilder builder = videoAd.buildLoadAdConfig().withAdListener(listener);

            // The bid token comes from getClickUrl(); with no bid result, withBid gets a null
            // token.
            String bidToken = bidResult == null ? null : bidResult.getClickUrl();
            // With fail-on-cache-failure, a video whose media fails to cache reports onError, not
            // onAdLoaded.
            RewardedVideoAd.RewardedVideoLoadAdConfig adConfig = builder.withBid(bidToken).withFailOnCacheFailureEnabled(true).build();

            videoAd.loadAd(adConfig);
        });
    }

    @Override
    public void showAd(Activity activity) {
        // This is skipped without notice when no ready ad is held; the caller receives no
        // callback.
        if (isAvailable()) {
            videoAd.show();
        }
    }

    @Override
    public void release() {
        // Clearing the field after destroy turns isAvailable false; the null check makes repeat
        // calls do nothing.
        if (videoAd != null) {
            videoAd.destroy();
            videoAd = null;
        }
    }
}
