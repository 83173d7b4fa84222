package app.adload;

import app.ad.core.AdBase;
import app.ad.core.AdError2;
import app.banner.BannerAdRequest;
import app.bidding.BiddingLoader;
import app.cache.AdLoader2;

/**
 * Banner loader: loads a BannerAdRequest through a BiddingLoader (waterfall + bidding) and tells the
 * request's callback; the loaded entry stays in getCacheEntry().
 */
public final class AdLoader extends AdLoader2<AdBase> {

    public AdLoader(String placementId) {
        super(placementId);
    }

    /**
     * The callback is set before loading, and each call replaces the source with one for this
     * request.
     */
    public final void load(BannerAdRequest request, AdLoadListener listener) {
        request.callback = listener;
        source = new BiddingLoader(placementId, request);
        super.load(request);
    }

    @Override
    public final void onLoaded(AdBase ad) {
        BannerAdRequest request = (BannerAdRequest) ad;
        if (request.callback != null) {
            request.callback.onAdLoaded();
        }
    }

    @Override
    public final void onError(AdBase ad, AdError2 error) {
        BannerAdRequest request = (BannerAdRequest) ad;
        if (request.callback != null) {
            request.callback.onAdLoadError(error);
        }
    }
}
