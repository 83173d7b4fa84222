/*
 * Stand-in for AppLovin MAX (com.applovin.mediation): only the members the project calls. Ad
 * services are not rebuilt: a load for a non-empty unit fills after a moment on the main thread; an
 * empty unit (or one listed in MaxStandIn.noFillUnits) fails with MAX no-fill code 204. Showing puts
 * up a plain placeholder (a solid box with the word "Ad" and a close control).
 */
package com.applovin.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;

import java.util.HashSet;
import java.util.Set;

/** Shared machinery of the MAX stand-in. Every call is logged under the tag "MAX". */
public final class MaxStandIn {
    public static final String TAG = "MAX";
    public static final int NO_FILL = 204;
    public static final int DISPLAY_FAILED = -23;
    /** The revenue each paid event carries (USD); set it to configure the stand-in. */
    public static volatile double revenue = 0.0015;
    /** Units that answer no-fill though not empty. */
    public static final Set<String> noFillUnits = new HashSet<>();

    private MaxStandIn() {
    }

    public interface LoadResult {
        void onLoaded(MaxAd ad);

        void onFailed(MaxError error);
    }

    /** Answers a load on the main thread after AppLovinSdk.answerDelayMs. */
    public static void load(final String adUnitId, final MaxAdFormat format, final LoadResult result) {
        Log.i(TAG, format.getLabel() + " load " + adUnitId);
        AppLovinSdk.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId) || noFillUnits.contains(adUnitId)) {
                    Log.i(TAG, format.getLabel() + " no fill " + adUnitId);
                    result.onFailed(new MaxError(NO_FILL, "No Fill"));
                } else {
                    Log.i(TAG, format.getLabel() + " loaded " + adUnitId);
                    result.onLoaded(new MaxAd(adUnitId, format, revenue));
                }
            }
        });
    }

    /** The placeholder: a solid box with the word "Ad"; a close control when onClose is given. */
    public static FrameLayout placeholder(Context context, View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(Color.rgb(0x15, 0x65, 0xc0));
        box.setClickable(true);
        box.setOnClickListener(onClick);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        box.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText("X");
            close.setTextColor(Color.WHITE);
            close.setContentDescription("close");
            close.setPadding(24, 24, 24, 24);
            close.setOnClickListener(onClose);
            box.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        return box;
    }

    /**
     * Shows a full-screen ad over the activity: displayed and revenue at once (and video started for
     * rewarded), clicked on a tap, and on close the video completed and the reward (rewarded) and
     * hidden.
     */
    public static void showFullScreen(Activity activity, final MaxAd ad, final MaxAdListener listener,
                                      final MaxAdRevenueListener revenueListener) {
        Log.i(TAG, ad.getFormat().getLabel() + " show " + ad.getAdUnitId());
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onAdDisplayFailed(ad, new MaxError(DISPLAY_FAILED, "Activity is not in the foreground"));
            }
            return;
        }
        final FrameLayout[] overlay = new FrameLayout[1];
        overlay[0] = placeholder(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(ad);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) overlay[0].getParent();
                if (parent != null) {
                    parent.removeView(overlay[0]);
                }
                if (listener instanceof MaxRewardedAdListener) {
                    ((MaxRewardedAdListener) listener).onRewardedVideoCompleted(ad);
                    ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward("coins", 1));
                }
                Log.i(TAG, ad.getFormat().getLabel() + " hidden " + ad.getAdUnitId());
                if (listener != null) {
                    listener.onAdHidden(ad);
                }
            }
        });
        overlay[0].setTag("max_fullscreen_ad");
        activity.addContentView(overlay[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
        if (listener instanceof MaxRewardedAdListener) {
            ((MaxRewardedAdListener) listener).onRewardedVideoStarted(ad);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    /** Forgets the no-fill units and the configured revenue (tests start each case afresh). */
    public static void reset() {
        noFillUnits.clear();
        revenue = 0.0015;
    }
}
