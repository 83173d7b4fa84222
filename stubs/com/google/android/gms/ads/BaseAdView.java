package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads banner view (see {@link StandIn}): a fill puts the placeholder in the
 * view and raises loaded, then impression and a paid event; a click on it raises clicked and opened.
 */
public abstract class BaseAdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        Log.i(StandIn.TAG, "banner load " + adUnitId + " " + adSize);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (!StandIn.fills(adUnitId) || adSize == null) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(StandIn.noFill());
                    }
                    return;
                }
                responseInfo = StandIn.responseInfo(adUnitId);
                removeAllViews();
                FrameLayout ad = StandIn.placeholder(getContext());
                ad.setOnClickListener(v -> {
                    if (adListener != null) {
                        adListener.onAdClicked();
                        adListener.onAdOpened();
                    }
                });
                addView(ad, new LayoutParams(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext())));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                StandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        if (adListener != null) {
                            adListener.onAdImpression();
                        }
                        if (onPaidEventListener != null) {
                            onPaidEventListener.onPaidEvent(StandIn.paidValue());
                        }
                    }
                }, StandIn.FILL_DELAY_MS);
            }
        }, StandIn.FILL_DELAY_MS);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
