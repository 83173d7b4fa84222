/*
 * Stand-in for AppLovin MAX (com.applovin.mediation): only the members the project calls. Ad
 * services are not rebuilt: a load for a non-empty unit fills after a moment on the main thread; an
 * empty unit (or one listed in MaxStandIn.noFillUnits) fails with MAX no-fill code 204. Showing puts
 * up a plain placeholder (a solid box with the word "Ad" and a close control).
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxStandIn;

import java.util.HashMap;
import java.util.Map;

/** A banner view: a fill puts the placeholder in, displayed and revenue follow once it is attached, a tap is a click. */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean autoRefresh = true;
    /** The loaded ad not yet displayed. */
    private MaxAd pendingAd;
    private final Map<String, String> extraParameters = new HashMap<>();

    public MaxAdView(String adUnitId, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void loadAd() {
        MaxStandIn.load(adUnitId, format, new MaxStandIn.LoadResult() {
            @Override
            public void onLoaded(final MaxAd ad) {
                removeAllViews();
                addView(MaxStandIn.placeholder(getContext(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClicked(ad);
                        }
                    }
                }, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
                pendingAd = ad;
                if (isAttachedToWindow()) {
                    display();
                }
            }

            @Override
            public void onFailed(MaxError error) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, error);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        display();
    }

    /** Displayed and revenue once per loaded ad, when it is on screen. */
    private void display() {
        MaxAd ad = pendingAd;
        pendingAd = null;
        if (ad == null) {
            return;
        }
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    /** The stand-in never refreshes by itself; the flag only records the program's choice. */
    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public boolean isAutoRefreshOn() {
        return autoRefresh;
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
        removeAllViews();
    }
}
