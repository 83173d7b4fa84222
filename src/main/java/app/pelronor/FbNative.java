package app.pelronor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.ads.view.AbstractAdItem;
import app.ads.view.AdItemView;
import app.ads.view.AdViewHolder;
import app.ads.view.ViewBinder;
import app.ads9.AdLoader2;
import app.admodel.AdSourceInfo;
import app.initsdk.AdsManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Facebook Audience Network native ad, key "an". The loaded item is an {@link FbNativeItem}, which
 * fills the caller's layout and registers it with the SDK.
 */
@SuppressLint("LongLogTag")
public class FbNative extends AbstractAdItem {

    public volatile FbNativeItem nativeItem;

    @Override
    public void release() {
        if (nativeItem != null) {
            nativeItem.release();
            nativeItem = null;
        }
    }

    @Override
    public String getNetworkName() {
        return AdConfigManager.getInstance().getPlacement();
    }

    @Override
    public String getSlotId() {
        return AdConfigManager.getInstance().getConfigId();
    }

    @Override
    public String getProviderName() {
        return AdConfigManager.getInstance().getNetworkName();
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
        nativeItem = new FbNativeItem(mContext, adUnitId);
        String bidToken = bidResult == null ? null : bidResult.getClickUrl();
        nativeItem.load(bidToken, new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (adListener != null) {
                    adListener.onError(String.valueOf(adError.getErrorCode()), adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                nativeItem.copyAssets();
                if (adListener != null) {
                    // The item itself is handed over, as the other native adapters do.
                    adListener.onSuccess(nativeItem);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                nativeItem.notifyViewReady();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                nativeItem.notifyShow();
            }
        });
    }

    @Override
    public void loadAd2(Map<String, Object> extra) {
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "unitId is empty.");
            }
            return;
        }
        if (extra != null && extra.containsKey("BIDDING_RESULT")) {
            Object tmp = extra.get("BIDDING_RESULT");
            if (tmp != null) {
                bidResult = (AdSourceInfo) tmp;
            }
        }
        AdConfigManager.getInstance().load(new AdLoader2.LoadCallback() {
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
     * One loaded Facebook native ad and its assets.
     */
    public static class FbNativeItem extends AdItemView {
        public final Context appContext;
        public NativeAd nativeAd;

        public FbNativeItem(Context context, String unitId) {
            super(unitId);
            appContext = context;
            nativeAd = new NativeAd(context, unitId);
        }

        public final void load(String bidToken, NativeAdListener listener) {
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(listener).withBid(bidToken).build());
        }

        /**
         * Same field scheme as the other native adapters (admob/NativeAdLoader, openad/PangleNativeAdapter):
         * headline in advertiser, body in iconUrl, advertiser name in imageUrl.
         */
        public final void copyAssets() {
            setAdvertiser(nativeAd.getAdHeadline());
            setIconUrl(nativeAd.getAdBodyText());
            setCallToAction(nativeAd.getAdCallToAction());
            setImageUrl(nativeAd.getAdvertiserName());
        }

        /**
         * Fills the binder's layout (binder.mediaView) and registers it with the SDK, which logs the
         * impression and reports clicks on the filled views. Null until an ad is loaded.
         */
        @Override
        public View createView(ViewBinder binder) {
            if (nativeAd == null || !nativeAd.isAdLoaded() || binder.mediaView == null) {
                return null;
            }
            AdViewHolder holder = AdViewHolder.bind(binder.mediaView, binder);
            List<View> clickViews = new ArrayList<>(4);
            if (holder.titleView != null) {
                holder.titleView.setText(nativeAd.getAdHeadline());
                clickViews.add(holder.titleView);
            }
            if (holder.bodyView != null) {
                holder.bodyView.setText(nativeAd.getAdBodyText());
                clickViews.add(holder.bodyView);
            }
            if (holder.callToActionView != null) {
                holder.callToActionView.setText(nativeAd.getAdCallToAction());
                clickViews.add(holder.callToActionView);
            }
            if (holder.advertiserView != null) {
                holder.advertiserView.setText(nativeAd.getAdvertiserName());
            }
            MediaView mediaView = null;
            ViewGroup frame = holder.mediaFrame != null ? holder.mediaFrame : holder.mediaContainer;
            if (frame != null) {
                frame.removeAllViews();
                mediaView = new MediaView(appContext);
                frame.addView(mediaView);
                clickViews.add(mediaView);
            }
            nativeAd.registerViewForInteraction(holder.rootView, mediaView, clickViews);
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
