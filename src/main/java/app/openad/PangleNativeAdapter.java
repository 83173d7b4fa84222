/*
 * Wraps a Pangle native ad as an AdItemView. loadAd requests the ad under identifier, keeps the ad
 * and its data, copies some fields into the base item's setters and hands the adapter itself to
 * listener4. createView fills the layout from the ViewBinder with nativeAdData, collecting the
 * views it fills as clickable or media views. It then registers them with the SDK so that showed
 * and clicked events reach the base class. createView returns null until a load has succeeded.
 */
package app.openad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.imageloader.ImageLoader;
import app.ads.view.AdItemView;
import app.ads.view.ViewBinder;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGImageItem;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Native type.
 */
public class PangleNativeAdapter extends AdItemView {

    /**
     * Taken from the constructor's context as the application context; used only for ImageLoader
     * in createView.
     */
    public Context appContext; //application context
    /**
     * Receives the adapter itself after a load, or the SDK's code and message after a failure.
     */
    public volatile NativeLoadListener listener4;
    public PAGNativeAd nativeAd;
    public PAGNativeAdData nativeAdData;

    public PangleNativeAdapter(Context context, String mediaRatio, String uniqueId, NativeLoadListener listener) {
        this(context, uniqueId, listener);
    }

    public PangleNativeAdapter(Context context, String uniqueId, NativeLoadListener listener) {
        super(uniqueId);
        // A null context throws here, because getApplicationContext is called on it.
        appContext = context.getApplicationContext();
        listener4 = listener;
    }

    public void loadAd(Context context) {
        // A new request is built on each call; a later successful load replaces nativeAd and
        // nativeAdData.
        PAGNativeRequest request = new PAGNativeRequest();
        PAGNativeAdLoadListener adLoadListener = new PAGNativeAdLoadListener() {
            @Override
            public void onAdLoaded(PAGNativeAd ad) {
                nativeAd = ad;
                nativeAdData = nativeAd.getNativeAdData();
                // Any failure while copying fields is swallowed, so onAdLoaded2 still fires.
                try {
                    setAdvertiser(nativeAdData.getTitle());
                    setIconUrl(nativeAdData.getDescription());
                    PAGImageItem imageItem = nativeAdData.getIcon();
                    // The image URL is copied only when both the icon item and its URL are
                    // non-null.
                    if (imageItem != null && imageItem.getImageUrl() != null) {
                        setBody(imageItem.getImageUrl());
                    }
                    setCallToAction(nativeAdData.getButtonText());
                } catch (Throwable ignored) {
                }
                if (listener4 != null) {
                    // Passes this adapter so the receiver can later call createView on it.
                    listener4.onAdLoaded2(PangleNativeAdapter.this);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (listener4 != null) {
                    listener4.onError2(code, message);
                }
            }
        };

        PAGNativeAd.loadAd(identifier, request, adLoadListener);
    }

    /**
     * Register Event listeners for ad view, and components to be clicked.
     */
    public final void registerInteraction(ViewGroup adView, List<View> clickableViews,
                                    List<View> mediaAssetViews, View creativeView) {
        // Does nothing before a successful load.
        if (nativeAd == null) {
            return;
        }
        nativeAd.registerViewForInteraction(adView, clickableViews,
                mediaAssetViews, creativeView,
                new PAGNativeAdInteractionListener() {
                    @Override
                    public void onAdShowed() {
                        // SDK showed and clicked events are forwarded to base-class notifications;
                        // dismiss is ignored.
                        notifyShow();
                    }

                    @Override
                    public void onAdClicked() {
                        notifyViewReady();
                    }

                    @Override
                    public void onAdDismissed() {
                    }
                });
    }

    @Override
    public View createView(ViewBinder binder) {
        // Returns null before a successful load or when the binder has no mediaView. The binder's
        // own mediaView is filled and returned; no new view is inflated.
        if (nativeAdData == null) {
            return null;
        }

        View adLayout = binder.mediaView;
        if (adLayout == null) {
            return null;
        }
        // Each found title, body, button and image view is made clickable; the media frame goes to
        // the media list instead.
        List<View> clickViews = new ArrayList<>(4);
        List<View> mediaViews = new ArrayList<>(2);

        TextView titleTextView = adLayout.findViewById(binder.titleId);
        if (titleTextView != null) {
            String title = nativeAdData.getTitle();
            titleTextView.setText(title);
            clickViews.add(titleTextView);
        }

        TextView descTextView = adLayout.findViewById(binder.bodyId);
        if (descTextView != null) {
            String desc = nativeAdData.getDescription();
            descTextView.setText(desc);
            clickViews.add(descTextView);
        }

        Button btn = adLayout.findViewById(binder.priceId);
        if (btn != null) {
            btn.setText(nativeAdData.getButtonText());
            clickViews.add(btn);
        }

        ViewGroup mainImageFrame = adLayout.findViewById(binder.mediaFrameId);
        // The media view is added only when both the frame and the SDK media view exist.
        if (mainImageFrame != null && nativeAdData.getMediaView() != null) {
            View mediaView = nativeAdData.getMediaView();
            mainImageFrame.addView(mediaView);
            mediaViews.add(mainImageFrame);
        }

        ImageView imgView = adLayout.findViewById(binder.mainImageId);
        // The image view is made clickable even when there is no icon to load.
        if (imgView != null) {
            PAGImageItem icon = nativeAdData.getIcon();
            if (icon != null) {
                String iconUrl = icon.getImageUrl();
                ImageLoader.with(appContext)
                        .load(iconUrl)
                        .into(imgView);
            }
            clickViews.add(imgView);
        }

        // The cast requires binder.mediaView to be a ViewGroup, or it throws ClassCastException;
        // no creative view is passed.
        registerInteraction((ViewGroup) adLayout, clickViews, mediaViews, null);
        return adLayout;
    }

    public interface NativeLoadListener {

        void onAdLoaded2(AdItemView ad);

        void onError2(int code, String message);
    }
}
