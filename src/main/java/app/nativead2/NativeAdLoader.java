/*
 * Loads one native ad for a placement through a NativeAdAdapter and relays the outcome to the
 * public NativeAdListener. load builds a NativeAdRequest, stamps it with a generated id and hands
 * it to the adapter together with internalListener. internalListener forwards each result to
 * whatever listener is set when the callback fires. After a load, the getters read price,
 * currency, source and level from the adapter's cached holder, and createNativeAdView wraps that
 * holder in a NativeAdView2. While parts of that chain are missing, the getters fall back to
 * defaults or null.
 */
package app.nativead2;

import android.text.TextUtils;

import app.ad.core.AdError2;
import app.ad.core.AdErrorFactory;
import app.ad.core.AdBase;
import app.cache.CacheEntry;
import app.nativead.NativeAdAdapter;
import app.settings2.AdTimeUtils;

public final class NativeAdLoader {
    public final String placementId;
    /**
     * Read on every adapter callback, so a listener set after load still receives the result, and
     * null silently drops it.
     */
    public volatile NativeAdListener listener;
    public volatile NativeAdAdapter adRequester;

    /**
     * 内部 透传上报
     */
    public final app.nativead.NativeAdListener internalListener = new app.nativead.NativeAdListener() {
        @Override
        public void onNativeAdLoaded() {
            if (listener != null) {
                listener.onNativeAdLoaded();
            }
        }

        @Override
        public void onError(AdError2 error) {
            if (listener != null) {
                listener.onAdFailed(error);
            }
        }
    };

    public NativeAdLoader(String placementId) {
        this.placementId = placementId;
        adRequester = new NativeAdAdapter(placementId);
    }

    /**
     * 加载一则原生广告
     */
    public final void load() {
        loadAd(new NativeAdRequest());
    }

    public final void loadAd(AdBase adRequest) {
        // An empty or null placementId reports error 1001 (only when a listener is set) and loads nothing.
        if (TextUtils.isEmpty(placementId)) {
            if (listener != null) {
                listener.onAdFailed(AdErrorFactory.create("1001"));
            }
            return;
        }
        // The request's placementId field is overwritten with a fresh id from AdTimeUtils on every
        // call, while the loader keeps its own placementId.
        adRequest.placementId = AdTimeUtils.generateId();
        // The request must be a NativeAdRequest, otherwise this cast throws ClassCastException
        // before anything is loaded.
        adRequester.bindNativeAd((NativeAdRequest) adRequest, internalListener);
    }

    /**
     * 设置监听器
     */
    public final void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Any null along the holder, ad and record chain yields 0. Otherwise the price is divided by
     * 1000, so 2500 becomes 2.5.
     */
    public final double getEcpm() {
        double ecpm;
        try {
            ecpm = adRequester.getHolder().getAd().getAdRecord().getPrice();
        } catch (NullPointerException e) {
            ecpm = 0;
        }
        return ecpm / 1000.0f;
    }

    /**
     * Falls back to USD only when the chain is broken; a record that returns a null currency
     * passes null through.
     */
    public final String getCurrency() {
        String currency;
        try {
            currency = adRequester.getHolder().getAd().getAdRecord().getCurrency();
        } catch (NullPointerException e) {
            currency = "USD";
        }
        return currency;
    }

    /**
     * Returns null when the holder, ad or record is missing.
     */
    public final String getSourceId() {
        String sourceId;
        try {
            sourceId = adRequester.getHolder().getAd().getAdRecord().getSourceId();
        } catch (NullPointerException e) {
            sourceId = null;
        }
        return sourceId;
    }

    /**
     * Like getSourceId, any missing link in the chain gives null instead of throwing.
     */
    public final String getSourceName() {
        String sourceName;
        try {
            sourceName = adRequester.getHolder().getAd().getAdRecord().getSourceName();
        } catch (NullPointerException e) {
            sourceName = null;
        }
        return sourceName;
    }

    /**
     * A missing link in the chain gives 0, the same value as any level other than 1.
     */
    public final int getAdType() {
        int adType;
        try {
            // a bid status of 1 maps to ad type 3, anything else to 0
            adType = adRequester.getHolder().getAd().getAdRecord().getLevel() == 1 ? 3 : 0;
        } catch (NullPointerException e) {
            adType = 0;
        }
        return adType;
    }

    /**
     * Returns null while the adapter holds no cache entry; otherwise each call builds a new
     * NativeAdView2 over the same entry.
     */
    public final NativeAdView2 createNativeAdView() {
        NativeAdView2 adView;
        CacheEntry cacheEntry = adRequester.getHolder();
        if (cacheEntry != null) {
            adView = new NativeAdView2(placementId, cacheEntry);
        } else {
            adView = null;
        }
        return adView;
    }
}
