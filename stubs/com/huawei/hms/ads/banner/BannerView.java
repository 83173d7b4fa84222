/*
 * Stand-in for the Huawei Ads SDK (com.huawei.hms.ads): only the members the project calls. A load for a
 * non-empty ad id fills a moment later on the main thread; an empty one fails with AdParam.ErrorCode.NO_AD.
 * Showing puts up a plain placeholder (a solid box with the word "Ad" and a close control) and raises
 * opened/impression; closing it raises closed (and the reward for rewarded ads).
 */
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.StandIn;

/** The banner: once loaded it holds the placeholder; its impression is raised when it is attached. */
public class BannerView extends FrameLayout {
    private String adId;
    private BannerAdSize size = BannerAdSize.BANNER_SIZE_320_50;
    private AdListener listener;
    private boolean loaded;
    private boolean impressionRaised;

    public BannerView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerAdSize(BannerAdSize size) {
        this.size = size;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParam param) {
        final String id = adId;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!StandIn.fills(id)) {
                    if (listener != null) {
                        listener.onAdFailed(AdParam.ErrorCode.NO_AD);
                    }
                    return;
                }
                removeAllViews();
                FrameLayout box = StandIn.placeholder(getContext(), null);
                box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }
                });
                float density = getResources().getDisplayMetrics().density;
                addView(box, new LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density)));
                loaded = true;
                impressionRaised = false;
                if (listener != null) {
                    listener.onAdLoaded();
                }
                if (isAttachedToWindow()) {
                    raiseImpression();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            raiseImpression();
        }
    }

    private void raiseImpression() {
        if (!impressionRaised) {
            impressionRaised = true;
            if (listener != null) {
                listener.onAdImpression();
            }
        }
    }

    public void destroy() {
        loaded = false;
        listener = null;
        removeAllViews();
    }
}
