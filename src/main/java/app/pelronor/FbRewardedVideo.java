package app.pelronor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.admodel.AdSourceInfo;
import app.cache.RequestCallback;
import app.initsdk.AdsManager;
import app.loader.AdLoader.LoadCallback;
import app.rewardedvideo.AdAdapter;
import app.rewardedvideo.AdCallback;

import com.facebook.ads.RewardedVideoAd;

import java.util.Map;

/**
 * Rewarded video counterpart of FbRewardedInterstitial, with the same load, ready and destroy
 * rules, using videoCallback for display events.
 */
@SuppressLint("LongLogTag")
public class FbRewardedVideo extends AdAdapter {

    /**
     * Volatile because it is assigned on the main thread in loadAd and read from other threads
     * through isAdReady, show and destroy.
     */
    public volatile RewardedVideoAd videoAd;

    // Accessors for the callbacks, used by RewardedVideoListener
    public static AdCallback getErrorListener(FbRewardedVideo adapter) {
        return adapter.videoCallback;
    }

    public static AdCallback getErrorHandler(FbRewardedVideo adapter) {
        return adapter.videoCallback;
    }

    public static AdCallback getCompletionListener(FbRewardedVideo adapter) {
        return adapter.videoCallback;
    }

    public static AdCallback getCompletionHandler(FbRewardedVideo adapter) {
        return adapter.videoCallback;
    }

    public static AdCallback getCloseListener(FbRewardedVideo adapter) {
        return adapter.videoCallback;
    }

    public static AdCallback getCloseHandler(FbRewardedVideo adapter) {
        return adapter.videoCallback;
    }

    public static RequestCallback getFailureCallback(FbRewardedVideo adapter) {
        return adapter.requestCallback;
    }

    public static RequestCallback getFailureHandler(FbRewardedVideo adapter) {
        return adapter.requestCallback;
    }

    public static RequestCallback getLoadedListener(FbRewardedVideo adapter) {
        return adapter.requestCallback;
    }

    public static RequestCallback getLoadedCallback(FbRewardedVideo adapter) {
        return adapter.requestCallback;
    }

    public static AdCallback getClickListener(FbRewardedVideo adapter) {
        return adapter.videoCallback;
    }

    public static AdCallback getClickCallback(FbRewardedVideo adapter) {
        return adapter.videoCallback;
    }

    public static AdCallback getImpressionListener(FbRewardedVideo adapter) {
        return adapter.videoCallback;
    }

    public static AdCallback getImpressionCallback(FbRewardedVideo adapter) {
        return adapter.videoCallback;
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
        return (videoAd != null && videoAd.isAdLoaded() && !videoAd.isAdInvalidated());
    }

    @Override
    public void load(final Map<String, Object> params) {
        // An empty unitId fails with "1004" and skips bid handling and init.
        if (TextUtils.isEmpty(unitId)) {
            if (requestCallback != null) {
                requestCallback.onError("1004", "Facebook reward unitId is empty.");
            }
            return;
        }
        // A null BIDDING_RESULT keeps any earlier bidInfo; a value of another type fails the cast.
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
        // The init outcome is ignored; loading is always scheduled.
        AdsManager.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                FbRewardedVideo.this.loadAd();
            }
        });
    }

    /**
     * The previous instance is destroyed first so only one video ad is held at a time.
     */
    public final void loadAd() {
        if (videoAd != null) {
            videoAd.destroy();
            videoAd = null;
        }
        Context currentActivity = AdsManager.getInstance().getCurrentActivity();
        // Falls back to the manager's context when no activity is current; "1003" only when both
        // are null.
        final Context context = currentActivity != null ? currentActivity : AdsManager.getInstance().getContext();
        if (context == null) {
            if (requestCallback != null) {
                requestCallback.onError("1003", "context is null");
            }
            return;
        }

        AdsManager.getInstance().runOnMain(() -> {
            videoAd = new RewardedVideoAd(context, unitId);
            RewardedVideoListener listener = new RewardedVideoListener(this);
            RewardedVideoAd.RewardedVideoAdLoadConfigBuilder builder = videoAd.buildLoadAdConfig().withAdListener(listener);

            // A null token means a load without a bid.
            String bidToken = bidInfo == null ? null : bidInfo.getClickUrl();
            // Caching failures surface as onError instead of a load success.
            RewardedVideoAd.RewardedVideoLoadAdConfig adConfig = builder.withBid(bidToken).withFailOnCacheFailureEnabled(true).build();

            videoAd.loadAd(adConfig);
        });
    }

    @Override
    public void show(Activity activity) {
        if (isAdReady()) {
            videoAd.show();
        }
    }

    @Override
    public void destroy() {
        if (videoAd != null) {
            videoAd.destroy();
            videoAd = null;
        }
    }
}
