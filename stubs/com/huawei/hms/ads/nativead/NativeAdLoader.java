/*
 * Stand-in for the Huawei Ads SDK (com.huawei.hms.ads): only the members the project calls. A load for a
 * non-empty ad id fills a moment later on the main thread; an empty one fails with AdParam.ErrorCode.NO_AD.
 * Showing puts up a plain placeholder (a solid box with the word "Ad" and a close control) and raises
 * opened/impression; closing it raises closed (and the reward for rewarded ads).
 */
package com.huawei.hms.ads.nativead;

import android.content.Context;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.StandIn;

public class NativeAdLoader {
    private final String adId;
    private final NativeAd.NativeAdLoadedListener loadedListener;
    private final AdListener adListener;

    NativeAdLoader(Builder builder) {
        adId = builder.adId;
        loadedListener = builder.loadedListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdParam param) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.fills(adId)) {
                    if (loadedListener != null) {
                        loadedListener.onNativeAdLoaded(new NativeAd(adId, adListener));
                    }
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                } else if (adListener != null) {
                    adListener.onAdFailed(AdParam.ErrorCode.NO_AD);
                }
            }
        });
    }

    public static class Builder {
        final String adId;
        NativeAd.NativeAdLoadedListener loadedListener;
        AdListener adListener;

        public Builder(Context context, String adId) {
            this.adId = adId;
        }

        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener listener) {
            this.loadedListener = listener;
            return this;
        }

        public Builder setAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}
