package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.StandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Mobile Ads native ad view (see com.google.android.gms.ads.StandIn): setNativeAd
 * records the impression (impression and paid event) and makes the registered asset views clickable.
 */
public final class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View advertiserView;
    private View iconView;
    private View imageView;
    private MediaView mediaView;
    private View adChoicesView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) { headlineView = view; }

    public View getHeadlineView() { return headlineView; }

    public void setBodyView(View view) { bodyView = view; }

    public View getBodyView() { return bodyView; }

    public void setCallToActionView(View view) { callToActionView = view; }

    public View getCallToActionView() { return callToActionView; }

    public void setAdvertiserView(View view) { advertiserView = view; }

    public View getAdvertiserView() { return advertiserView; }

    public void setIconView(View view) { iconView = view; }

    public View getIconView() { return iconView; }

    public void setImageView(View view) { imageView = view; }

    public View getImageView() { return imageView; }

    public void setMediaView(MediaView view) { mediaView = view; }

    public MediaView getMediaView() { return mediaView; }

    public View getAdChoicesView() { return adChoicesView; }

    public void setNativeAd(final NativeAd ad) {
        nativeAd = ad;
        if (ad == null) {
            return;
        }
        List<View> assets = new ArrayList<>();
        for (View v : new View[]{headlineView, bodyView, callToActionView, advertiserView, iconView, imageView, mediaView}) {
            if (v != null) {
                assets.add(v);
            }
        }
        for (View v : assets) {
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(StandIn.TAG, "native clicked " + ad.getAdUnitId());
                    if (ad.adListener != null) {
                        ad.adListener.onAdClicked();
                        ad.adListener.onAdOpened();
                    }
                }
            });
        }
        if (!ad.impressionRecorded) {
            ad.impressionRecorded = true;
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    if (ad.isDestroyed()) {
                        return;
                    }
                    Log.i(StandIn.TAG, "native impression " + ad.getAdUnitId());
                    if (ad.adListener != null) {
                        ad.adListener.onAdImpression();
                    }
                    if (ad.paidListener != null) {
                        ad.paidListener.onPaidEvent(StandIn.paidValue());
                    }
                }
            }, StandIn.FILL_DELAY_MS);
        }
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void destroy() {
        nativeAd = null;
    }
}
