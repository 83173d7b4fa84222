package app.pelronor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.admodel.AdSourceInfo;
import app.cache.RequestCallback;
import app.initsdk.AdsManager;
import app.loader.AdLoader.LoadCallback;
import app.ad3.InterstitialListener;
import app.ad3.ActivityBoundAd;

import com.facebook.ads.RewardedInterstitialAd;

import java.util.Map;

/**
 * Adapter that loads and shows an Audience Network rewarded interstitial, reporting load results
 * through requestCallback and display events through interstitialCallback.
 */
@SuppressLint("LongLogTag")
public class FbRewardedInterstitial extends ActivityBoundAd {

    /**
     * Volatile because it is written on the main thread inside loadAd and read from whichever
     * thread calls isAdReady, show or destroy.
     */
    public volatile RewardedInterstitialAd interstitialAd;

    // Accessors for the callbacks, used by RewardedInterstitialListener
    public static InterstitialListener getErrorListener(FbRewardedInterstitial adapter) {
        return adapter.interstitialCallback;
    }

    public static InterstitialListener getErrorHandler(FbRewardedInterstitial adapter) {
        return adapter.interstitialCallback;
    }

    public static InterstitialListener getCompletionListener(FbRewardedInterstitial adapter) {
        return adapter.interstitialCallback;
    }

    public static InterstitialListener getCompletionHandler(FbRewardedInterstitial adapter) {
        return adapter.interstitialCallback;
    }

    public static InterstitialListener getCloseListener(FbRewardedInterstitial adapter) {
        return adapter.interstitialCallback;
    }

    public static InterstitialListener getCloseHandler(FbRewardedInterstitial adapter) {
        return adapter.interstitialCallback;
    }

    public static RequestCallback getFailureCallback(FbRewardedInterstitial adapter) {
        return adapter.requestCallback;
    }

    public static RequestCallback getFailureHandler(FbRewardedInterstitial adapter) {
        return adapter.requestCallback;
    }

    public static RequestCallback getLoadedListener(FbRewardedInterstitial adapter) {
        return adapter.requestCallback;
    }

    public static RequestCallback getLoadedCallback(FbRewardedInterstitial adapter) {
        return adapter.requestCallback;
    }

    public static InterstitialListener getClickListener(FbRewardedInterstitial adapter) {
        return adapter.interstitialCallback;
    }

    public static InterstitialListener getClickCallback(FbRewardedInterstitial adapter) {
        return adapter.interstitialCallback;
    }

    public static InterstitialListener getImpressionListener(FbRewardedInterstitial adapter) {
        return adapter.interstitialCallback;
    }

    public static InterstitialListener getImpressionCallback(FbRewardedInterstitial adapter) {
        return adapter.interstitialCallback;
    }

    @Override
    public String getConfigKeyC() {
        return AdConfigManager.getInstance().getConfigValueC();
    }

    @Override
    public String getConfigKeyE() {
        return AdConfigManager.getInstance().getConfigValueE();
    }

    @Override
    public String getConfigKeyD() {
        return AdConfigManager.getInstance().getConfigValueD();
    }

    @Override
    public boolean isAdReady() {
        return (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated());
    }

    @Override
    public void load(final Map<String, Object> params) {
        // An empty unitId fails with "1004" before any bid result is read or init is started.
        if (TextUtils.isEmpty(unitId)) {
            if (requestCallback != null) {
                requestCallback.onError("1004", "Facebook reward unitId is empty.");
            }
            return;
        }
        // A missing or null BIDDING_RESULT leaves the previous bidInfo in place; any other type
        // fails the cast.
        if (params != null && params.containsKey("BIDDING_RESULT")) {
            Object auctionResult = params.get("BIDDING_RESULT");
            if (auctionResult != null) {
                bidInfo = (AdSourceInfo) auctionResult;
            }
        }
        // The initialization result is not used here
        AdConfigManager.getInstance().init(new LoadCallback() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String errMsg) {

            }
        });
        // Loading proceeds whether or not init succeeds, since its callbacks are empty.
        AdsManager.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                FbRewardedInterstitial.this.loadAd();
            }
        });
    }

    /**
     * Destroys any previous instance first, so at most one ad is held and a reload never leaves a
     * stale ad reporting ready.
     */
    public final void loadAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        Context currentActivity = AdsManager.getInstance().getCurrentActivity();
        // Prefers the current activity and falls back to the manager's context; only when both are
        // null does the load fail with "1003".
        final Context context = currentActivity != null ? currentActivity : AdsManager.getInstance().getContext();
        if (context == null) {
            if (requestCallback != null) {
                requestCallback.onError("1003", "context is null");
            }
            return;
        }
        AdsManager.getInstance().runOnMain(() -> {
            interstitialAd = new RewardedInterstitialAd(context, unitId);
            RewardedInterstitialListener listener = new RewardedInterstitialListener(this);
            RewardedInterstitialAd.RewardedInterstitialAdLoadConfigBuilder builder
                    = interstitialAd.buildLoadAdConfig().withAdListener(listener);

            // Without a bid result the token is null and the load is made without a bid.
            String bidToken = bidInfo != null ? bidInfo.getClickUrl() : null;
            RewardedInterstitialAd.RewardedInterstitialLoadAdConfig adConfig
                    = builder.withBid(bidToken).withFailOnCacheFailureEnabled(true).build();

            interstitialAd.loadAd(adConfig);
        });
    }

    @Override
    public void show(Activity activity) {
        if (isAdReady()) {
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        // Nulling the field makes isAdReady false and a second destroy a no-op.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
