package org.brilaria.base.network.huawei;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.ads.view.AbstractAdItem;
import app.ads.view.AdItemView;
import app.ads.view.AdViewHolder;
import app.ads.view.ViewBinder;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdLoader;

import java.util.Map;

/**
 * Huawei Ads native ad, key "hw". The loaded item is a {@link HuaweiNativeItem}, which fills the
 * caller's layout, records the impression and forwards clicks to the SDK.
 */
@SuppressLint("LongLogTag")
public class HuaweiNativeAdapter extends AbstractAdItem {

    public volatile HuaweiNativeItem nativeItem;

    @Override
    public void release() {
        if (nativeItem != null) {
            nativeItem.release();
            nativeItem = null;
        }
    }

    @Override
    public String getNetworkName() {
        return HuaweiInitManager.getInstance().getPlacement();
    }

    @Override
    public String getSlotId() {
        return HuaweiInitManager.getInstance().getConfigId();
    }

    @Override
    public String getProviderName() {
        return HuaweiInitManager.getInstance().getNetworkName();
    }

    public final void loadNative() {
        Context activity = AdsManager.getInstance().getCurrentActivity();
        Context mContext = activity == null ? AdsManager.getContext() : activity;
        if (mContext == null) {
            if (adListener != null) {
                adListener.onError("1003", "context is null");
            }
            return;
        }
        final HuaweiNativeItem item = new HuaweiNativeItem(adUnitId);
        NativeAdLoader loader = new NativeAdLoader.Builder(mContext, adUnitId)
                .setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        item.setNativeAd(nativeAd);
                        nativeItem = item;
                        if (adListener != null) {
                            adListener.onSuccess(item);
                        }
                    }
                })
                .setAdListener(new AdListener() {
                    @Override
                    public void onAdFailed(int errorCode) {
                        if (adListener != null) {
                            adListener.onError(String.valueOf(errorCode), "failed to receive Huawei ad: " + errorCode);
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        item.notifyShow();
                    }

                    @Override
                    public void onAdClicked() {
                        item.notifyViewReady();
                    }
                })
                .build();
        loader.loadAd(new AdParam.Builder().build());
    }

    @Override
    public void loadAd2(Map<String, Object> extra) {
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "unitId is empty.");
            }
            return;
        }
        HuaweiInitManager.getInstance().load(new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {
                AdsManager.getInstance().runOnMain(() -> loadNative());
            }

            @Override
            public void onError(String errorMsg) {
                if (adListener != null) {
                    adListener.onError("1030", errorMsg);
                }
            }
        });
    }

    /**
     * One loaded Huawei native ad and its assets.
     */
    public static class HuaweiNativeItem extends AdItemView {
        public NativeAd nativeAd;

        public HuaweiNativeItem(String unitId) {
            super(unitId);
        }

        /**
         * Same field scheme as the other native adapters (admob/NativeAdLoader, openad/PangleNativeAdapter):
         * title in advertiser, description in iconUrl, ad source in imageUrl.
         */
        public final void setNativeAd(NativeAd nativeAd) {
            this.nativeAd = nativeAd;
            setAdvertiser(nativeAd.getTitle());
            setIconUrl(nativeAd.getDescription());
            setCallToAction(nativeAd.getCallToAction());
            setImageUrl(nativeAd.getAdSource());
        }

        /**
         * Fills the binder's layout (binder.mediaView), records the impression and sends clicks on the
         * filled views to the SDK. Null until an ad is loaded.
         */
        @Override
        public View createView(ViewBinder binder) {
            if (nativeAd == null || binder.mediaView == null) {
                return null;
            }
            AdViewHolder holder = AdViewHolder.bind(binder.mediaView, binder);
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nativeAd != null) {
                        nativeAd.triggerClick(new Bundle());
                    }
                }
            };
            if (holder.titleView != null) {
                holder.titleView.setText(nativeAd.getTitle());
                holder.titleView.setOnClickListener(click);
            }
            if (holder.bodyView != null) {
                holder.bodyView.setText(nativeAd.getDescription());
                holder.bodyView.setOnClickListener(click);
            }
            if (holder.callToActionView != null) {
                holder.callToActionView.setText(nativeAd.getCallToAction());
                holder.callToActionView.setOnClickListener(click);
            }
            if (holder.advertiserView != null) {
                holder.advertiserView.setText(nativeAd.getAdSource());
            }
            nativeAd.recordImpressionEvent(new Bundle());
            return holder.rootView;
        }

        @Override
        public void release() {
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
        }
    }
}
