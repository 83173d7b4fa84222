/*
 * Loads and shows rewarded video ads for one placement. attachAd stores the listener on the
 * request, installs a bidding loader as the source and starts the inherited load. Load results
 * come back through onError and onLoaded, which pass them to that request's listener.
 * showRewardedVideo reports error 1051 when nothing is ready. Otherwise it shows the cached
 * adapter on the main thread with a forwarder that relays show events.
 */
package app.rewardad2;

import android.app.Activity;

import app.ad.core.AdBase;
import app.ad.core.AdError2;
import app.ad.core.AdErrorFactory;
import app.bidding.BiddingLoader;
import app.cache.AdLoader2;
import app.initsdk.AdsManager;
import app.rewardedvideo.RewardedVideoRequest;
import app.rewardedvideo.AdAdapter;

public final class RewardedAd2 extends AdLoader2 {

    public RewardedAd2(String placementId) {
        super(placementId);
    }

    /**
     * Synchronized, so the readiness check and the cache read happen under the instance lock.
     */
    public final synchronized void showRewardedVideo(final Activity activity, final RewardedAdListener listener) {
        if (!isReady()) {
            AdError2 error = AdErrorFactory.createWithNetwork("1051", "", "");
            if (listener != null) {
                listener.onRewardedError(error);
            }
           return;
        }
        // If the cached ad is missing or is not an AdAdapter, nothing is shown and the listener
        // gets no callback.
        if (cacheEntry != null && cacheEntry.getAd() instanceof AdAdapter) {
            final AdAdapter ad = (AdAdapter) cacheEntry.getAd();
            AdsManager.getInstance().runOnMain(new Runnable() {
                @Override
                public void run() {
                    ad.show(activity, new RewardedAdForwarder(ad, listener));
                }
            });
        }
    }

    @Override
    public final void onError(AdBase ad, AdError2 error) {
        // The cast expects the ad to be a RewardedVideoRequest; any other type throws
        // ClassCastException.
        RewardedVideoRequest request = (RewardedVideoRequest) ad;
        if (request.listener != null) {
            request.listener.onRewardedLoadFailed(error);
        }
    }

    @Override
    public final void onLoaded(AdBase ad) {
        RewardedVideoRequest request = (RewardedVideoRequest) ad;
        if (request.listener != null) {
            request.listener.onRewardedLoaded();
        }
    }

    public final void attachAd(RewardedVideoRequest request,
                               RewardedAdListener listener) {
        request.listener = listener;
        // The source is replaced on each attach, before the load starts.
        BiddingLoader biddingEntity = new BiddingLoader(placementId,request);
        source = biddingEntity;
        super.load(request);
    }
}
