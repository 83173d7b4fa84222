/*
 * Loads interstitial ads through a bidding source and shows whichever cached result is ready.
 * loadAd stores the listener on the request, and onLoaded and onError cast their AdBase argument
 * back to RewardVideoRequest to reach that listener, so they expect the request object that was
 * passed to load. showAd then picks either a native item shown on a dedicated screen or an
 * activity-bound ad, and wraps the listener in an InterstitialAdCallback in both cases.
 */
package app.ad.interstitial;

import android.app.Activity;

import app.ad.core.AdBase;
import app.ad.core.AdError2;
import app.ad.core.AdErrorFactory;
import app.ad3.ActivityBoundAd;
import app.ads.view.BaseAdView2;
import app.bidding.BiddingLoader;
import app.cache.AdLoader2;
import app.cache.CacheEntry;
import app.initsdk.AdsManager;
import app.nativead2.NativeAdView2;
import app.rewardad.RewardVideoRequest;

import com.fb.ads.NativeToInterctivity;

/**
 * 插屏广告加载器
 */
public final class InterstitialLoader extends AdLoader2 {


    public InterstitialLoader(String placementId) {
        super(placementId);
    }

    public final void loadAd(RewardVideoRequest request, InterstitialListener listener) {
        //广告交互
        request.listener = listener;

        // Each call replaces this loader's source with a new BiddingLoader built for this request,
        // before the base load runs.
        source = new BiddingLoader(placementId, request);

        //加载广告
        super.load(request);
    }

    @Override
    public final void onLoaded(AdBase ad) {
        // The cast throws ClassCastException if the AdBase reported here is not a
        // RewardVideoRequest.
        RewardVideoRequest baseResponse = (RewardVideoRequest) ad;
        if (null != baseResponse.listener) {
            baseResponse.listener.onAdLoaded();
        }
    }

    @Override
    public final void onError(AdBase ad, AdError2 error) {
        RewardVideoRequest baseResponse = (RewardVideoRequest) ad;
        if (null != baseResponse.listener) {
            baseResponse.listener.onAdLoadFailed(error);
        }
    }


    /**
     * A loaded native item is ready too: showAd opens it on the registered native-to-interstitial
     * screen.
     */
    @Override
    public boolean isReady() {
        return super.isReady() || (cacheEntry != null && cacheEntry.getInfo() instanceof BaseAdView2);
    }

    /**
     * If nothing is ready, code 1051 is reported through onAdShowFailed. A native item opens the
     * registered native-to-interstitial screen; any other non-adapter cache entry returns silently
     * with no callback. The show itself runs on the main thread.
     */
    public final synchronized void showAd(final Activity activity, final InterstitialListener listener) {
        if (!this.isReady()) {
            AdError2 error = AdErrorFactory.createWithNetwork("1051", "", ("No AD."));
            if (listener != null) {
                listener.onAdShowFailed(error);
            }
            return;
        }
        // The entry is read once into a final local, so the main-thread lambda uses this snapshot
        // even if cacheEntry changes before the lambda runs.
        final CacheEntry entry = this.cacheEntry;
        if (entry != null && entry.getInfo() instanceof BaseAdView2) {
            AdsManager.getInstance().runOnMain(() -> NativeToInterctivity.start(activity,
                    new NativeAdView2(placementId, entry), new InterstitialAdCallback(entry.getAd(), listener)));
            return;
        }
        if (this.cacheEntry == null || !(this.cacheEntry.getAd() instanceof ActivityBoundAd)) {
            return;
        }
        final ActivityBoundAd ad = (ActivityBoundAd) this.cacheEntry.getAd();
        // A new InterstitialAdCallback is created for each show, which ties event tracking and
        // release to this ad.
        AdsManager.getInstance().runOnMain(() -> ad.show(activity, new InterstitialAdCallback(ad, listener)));
    }
}
