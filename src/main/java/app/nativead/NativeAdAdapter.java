package app.nativead;

import app.ad.core.AdBase;
import app.ad.core.AdError2;
import app.bidding.BiddingLoader;
import app.cache.AdLoader2;
import app.cache.CacheEntry;
import app.nativead2.NativeAdRequest;

/**
 * Native ad loader for one unit id. bindNativeAd attaches the listener to the request, sets a
 * BiddingLoader as the source, then starts the base load. The base class reports back through
 * onLoaded and onError, which cast the AdBase to NativeAdRequest and forward to that request's
 * listener.
 */
public final class NativeAdAdapter extends AdLoader2 {
    public NativeAdAdapter(String unitId) {
        super(unitId);
    }

    @Override
    public final void onError(AdBase adInfo, AdError2 result) {
        // The cast assumes the loader was started with a NativeAdRequest, as bindNativeAd does.
        NativeAdRequest request = (NativeAdRequest) adInfo;
        if (request.listener != null) {
            request.listener.onError(result);
        }
    }

    @Override
    public final void onLoaded(AdBase adInfo) {
        NativeAdRequest request = (NativeAdRequest) adInfo;
        if (request.listener != null) {
            request.listener.onNativeAdLoaded();
        }
    }

    public final CacheEntry getHolder() {
        return this.cacheEntry;
    }

    public final void bindNativeAd(NativeAdRequest request, NativeAdListener listener) {
        // Set before the load starts so that onLoaded and onError find the listener.
        request.listener = listener;
        // The source must be set before super.load, which follows it.
        this.source = new BiddingLoader(this.placementId, request);
        super.load(request);
    }
}
