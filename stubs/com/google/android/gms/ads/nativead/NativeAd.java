package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandIn;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Google Mobile Ads native ad (see com.google.android.gms.ads.StandIn): its assets are the
 * word "Ad" and plain solid images; {@link NativeAdView#setNativeAd} records the impression and the paid event,
 * and a click on a registered asset view raises clicked and opened.
 */
public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();

        public abstract double getScale();
    }

    private final String adUnitId;
    final AdListener adListener;
    private final ResponseInfo responseInfo;
    private final Image icon;
    private final Image image;
    private final MediaContent mediaContent;
    OnPaidEventListener paidListener;
    boolean impressionRecorded;
    private boolean destroyed;

    protected NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
        this.responseInfo = StandIn.responseInfo(adUnitId);
        this.icon = solid(Color.rgb(0x2e, 0x7d, 0x32));
        this.image = solid(Color.rgb(0x1b, 0x5e, 0x20));
        this.mediaContent = new MediaContent(image.getDrawable());
    }

    public static NativeAd standIn(Context context, String adUnitId, AdListener adListener) {
        return new NativeAd(adUnitId, adListener);
    }

    private static Image solid(final int color) {
        final Drawable drawable = new ColorDrawable(color);
        return new Image() {
            @Override
            public Drawable getDrawable() {
                return drawable;
            }

            @Override
            public Uri getUri() {
                return null;
            }

            @Override
            public double getScale() {
                return 1.0;
            }
        };
    }

    public String getHeadline() {
        return "Ad";
    }

    public String getBody() {
        return "Ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdvertiser() {
        return "Ad";
    }

    public String getStore() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return Collections.singletonList(image);
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void destroy() {
        destroyed = true;
    }

    boolean isDestroyed() {
        return destroyed;
    }

    String getAdUnitId() {
        return adUnitId;
    }
}
