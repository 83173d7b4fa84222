/*
 * Wraps a NativeAdLoader as a NativeAdBase for one unit id. loadNativeAd creates the loader and
 * maps its loaded and failed events to LoadListener, turning non-numeric codes into -200. After a
 * load, createView builds a NativeAdView2 and forwards its video, click and impression events to
 * the base report methods. It then binds the container's views by id.
 */
package app.mediation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ad.core.AdError2;
import app.ads.view.ViewBinder;
import app.nativead2.NativeAdListener;
import app.nativead2.NativeAdLoader;
import app.nativead2.NativeAdView2;
import app.nativead2.NativeAdViewCallback;
import app.adbase.NativeAdBase;
import app.nativead4.AdContainer;
import app.tracking.AdjustTracker;

/**
 * Shield NativeLoader 封装
 */
public final class ShieldNativeLoader extends NativeAdBase {
    public volatile String unitId;

    public volatile NativeAdLoader loader;

    public volatile NativeAdView2 nativeAd;
    /**
     * Receives this wrapper when a load succeeds, or a numeric code and message when it fails.
     */
    public volatile LoadListener listener;


    public interface LoadListener {
        void onLoaded(NativeAdBase adBase);

        void onFailed(int code, String reason);
    }


    /**
     * The media ratio and context are not stored; only the unit id and listener are kept.
     */
    public ShieldNativeLoader(Context context, String mediaRatio, String unitId, LoadListener listener) {
        this(context, unitId, listener);
    }

    public ShieldNativeLoader(Context context, String unitId, LoadListener listener) {
        this.listener = listener;
        this.unitId = unitId;
    }

    public void setMuted(boolean muted) {
    }

    /**
     * 构建 View
     *
     * @param container 容器
     * @return View
     */
    @Override
    public View createView(AdContainer container) {
        View adView = null;
        try {
            // The content view is detached from any current parent first, since Android does not
            // let a View that has a parent be added to another one.
            ViewGroup viewGroup = (ViewGroup) container.contentView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(container.contentView);
            }

            // Needs the loader from loadNativeAd; if called earlier this throws, the catch below
            // swallows it, and null is returned.
            nativeAd = loader.createNativeAdView();

            nativeAd.setListener(new NativeAdViewCallback() {
                @Override
                public void onAdStarted(View view) {
                    reportVideoStart();
                }

                @Override
                public void onAdExpanded(View view) {
                    reportVideoEnd();
                }

                @Override
                public void onAdClicked(View view) {
                    reportClick();
                }

                // On impression, the first-interstitial event is tracked with the loader's eCPM
                // and currency before the base impression is reported.
                @Override
                public void onAdImpressed(View view) {
                    AdjustTracker.getInstance().trackFirstInterstitial(
                            getAdInfo().getPlacementId(),
                            loader.getEcpm(),
                            loader.getCurrency());
                    reportImpression();
                }

                @Override
                public void onAdFailed(AdError2 error) {
                }
            });

            // Maps each container id to its role so renderView can find the title, body, media,
            // price, call-to-action, advertiser and main image views.
            ViewBinder.Builder builder = new ViewBinder.Builder(container.view);
            builder.setMediaView(container.contentView);
            builder.setTitleId(container.titleId);
            builder.setBodyId(container.bodyId);
            builder.setMediaFrameId(container.mediaId);
            builder.setPriceId(container.priceId);
            builder.setCallToActionId(container.callToActionId);
            builder.setAdvertiserId(container.advertiserId);
            builder.setMainImageId(container.mainImageId);

            ViewBinder binder = builder.build();

            adView = nativeAd.renderView(container.view, binder);
        } catch (Exception e) {

        }
        return adView;
    }

    /**
     * title
     */
    public String getTitle() {
        // Returns the loader's source id, or null before loadNativeAd.
        try {
            return loader.getSourceId();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * description
     */
    public String getDescription() {
        try {
            return loader.getSourceName();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * 执行加载
     */
    public void loadNativeAd(Context context) {
        // Each call replaces the loader, so later getters and createView use the newest one.
        loader = new NativeAdLoader(unitId);
        loader.setListener(new NativeAdListener() {
            @Override
            public void onNativeAdLoaded() {
                if (listener != null) {
                    listener.onLoaded(ShieldNativeLoader.this);
                }
            }

            @Override
            public void onAdFailed(AdError2 error) {
                if (listener != null) {
                    int code;
                    try {
                        code = Integer.parseInt(error.getCode());
                    } catch (NumberFormatException e) {
                        code = -200;
                    }
                    listener.onFailed(code, error.getMessage());
                }
            }
        });

        loader.load();
    }
}
