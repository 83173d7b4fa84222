/*
 * Stand-in for the AppLovin SDK views (com.applovin.adview): only the members the project calls.
 * Showing puts up a plain placeholder (a solid box with the word "Ad" and a close control) and
 * raises the displayed callbacks; closing it raises hidden (and the reward for incentivized ads).
 */
package com.applovin.adview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends FrameLayout {
    private final String zoneId;
    private final AppLovinAdSize size;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdViewEventListener eventListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAd ad;
    /** A rendered ad not yet displayed. */
    private boolean pending;

    public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        this.size = size;
        this.zoneId = zoneId;
    }

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, String zoneId, Context context) {
        this(size, zoneId, context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
        eventListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public AppLovinAdSize getSize() {
        return size;
    }

    public void loadNextAd() {
        AppLovinAdService.answer(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                renderAd(received);
                if (loadListener != null) {
                    loadListener.adReceived(received);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (loadListener != null) {
                    loadListener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    /** Shows the placeholder; displayed is raised once it is on screen (at once if attached). */
    public void renderAd(final AppLovinAd received) {
        ad = received;
        removeAllViews();
        View box = Placeholder.build(getContext(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllViews();
                if (displayListener != null) {
                    displayListener.adHidden(ad);
                }
            }
        });
        box.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.adClicked(ad);
                }
            }
        });
        addView(box, new LayoutParams(-1, -1));
        pending = true;
        if (isAttachedToWindow()) {
            display();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        display();
    }

    /** Displayed once per rendered ad, when it is on screen. */
    private void display() {
        if (pending && ad != null && displayListener != null) {
            pending = false;
            displayListener.adDisplayed(ad);
        }
    }

    public void destroy() {
        removeAllViews();
        ad = null;
    }
}
