/*
 * Stand-in for the Huawei Ads SDK (com.huawei.hms.ads): only the members the project calls. A load for a
 * non-empty ad id fills a moment later on the main thread; an empty one fails with AdParam.ErrorCode.NO_AD.
 * Showing puts up a plain placeholder (a solid box with the word "Ad" and a close control) and raises
 * opened/impression; closing it raises closed (and the reward for rewarded ads).
 */
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private String adId;
    private AdListener listener;
    private volatile boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParam param) {
        final String id = adId;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.fills(id)) {
                    loaded = true;
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else if (listener != null) {
                    listener.onAdFailed(AdParam.ErrorCode.NO_AD);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad once; nothing happens when none is loaded. */
    public void show(Activity activity) {
        if (!loaded || activity == null) {
            return;
        }
        loaded = false;
        final AdListener l = listener;
        StandIn.showFullScreen(activity, new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onAdOpened();
                    l.onAdImpression();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onAdClicked();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onAdClosed();
                }
            }
        });
    }
}
