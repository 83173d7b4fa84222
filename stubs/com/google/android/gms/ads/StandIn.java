package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;

/**
 * Shared machinery of the Google Mobile Ads stand-in (the SDK and its ad servers are not part of this
 * project). A load for a non-empty unit id fills {@link #FILL_DELAY_MS} later on the main thread; an empty
 * unit id fails with the SDK's no-fill error. Shown ads are a plain placeholder: a solid shape with the word
 * "Ad" and, for full-screen formats, a close control. Paid events carry {@link #paidValueMicros} in
 * {@link #currencyCode}. Every call is logged under the tag "GMA".
 */
public final class StandIn {
    public static final String TAG = "GMA";
    public static final long FILL_DELAY_MS = 100;
    /** The value each paid event carries (micros of {@link #currencyCode}); set it to configure the stand-in. */
    public static volatile long paidValueMicros = 1500;
    public static volatile String currencyCode = "USD";
    public static final String ADAPTER_CLASS = "com.google.ads.mediation.admob.AdMobAdapter";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    public static void post(Runnable r, long delay) {
        MAIN.postDelayed(r, delay);
    }

    public static boolean fills(String adUnitId) {
        return !TextUtils.isEmpty(adUnitId) && !TextUtils.isEmpty(adUnitId.trim());
    }

    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", MobileAds.ERROR_DOMAIN, null, null);
    }

    public static ResponseInfo responseInfo(String adUnitId) {
        Bundle credentials = new Bundle();
        credentials.putString("ad_unit_id", adUnitId);
        AdapterResponseInfo adapter = new AdapterResponseInfo(ADAPTER_CLASS, "AdMob Network", credentials, 0L);
        return new ResponseInfo("stand-in-" + Integer.toHexString(String.valueOf(adUnitId).hashCode()),
                ADAPTER_CLASS, Collections.singletonList(adapter));
    }

    public static AdValue paidValue() {
        return AdValue.zza(AdValue.PrecisionType.PRECISE, currencyCode, paidValueMicros);
    }

    /** Loads a full-screen ad of any format: the fill or no-fill arrives on the main thread. */
    public interface Filler<T> {
        T create();
    }

    public static <T> void loadFullScreen(final String format, final String adUnitId, final Filler<T> filler,
                                          final AdLoadCallback<T> callback) {
        Log.i(TAG, format + " load " + adUnitId);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (fills(adUnitId)) {
                    Log.i(TAG, format + " loaded " + adUnitId);
                    callback.onAdLoaded(filler.create());
                } else {
                    Log.i(TAG, format + " no fill " + adUnitId);
                    callback.onAdFailedToLoad(noFill());
                }
            }
        }, FILL_DELAY_MS);
    }

    /** The placeholder of an ad: a solid shape with the word "Ad". */
    public static FrameLayout placeholder(Context context) {
        FrameLayout frame = new FrameLayout(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.rgb(0x2e, 0x7d, 0x32));
        shape.setCornerRadius(8f);
        frame.setBackground(shape);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setTextSize(24f);
        frame.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    /** Shows a full-screen ad over the activity; the callbacks are those of the SDK's full-screen formats. */
    public static void showFullScreen(final String format, final String adUnitId, Activity activity,
                                      final FullScreenContentCallback callback, final OnPaidEventListener paid,
                                      final Runnable onReward) {
        Log.i(TAG, format + " show " + adUnitId);
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(4, "The ad can not be shown when app is not in foreground.", MobileAds.ERROR_DOMAIN));
            }
            return;
        }
        final FrameLayout overlay = placeholder(activity);
        overlay.setTag("gma_fullscreen_ad");
        overlay.setClickable(true);
        TextView close = new TextView(activity);
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setTextSize(22f);
        close.setContentDescription("close");
        close.setPadding(24, 24, 24, 24);
        overlay.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, format + " clicked " + adUnitId);
                if (callback != null) {
                    callback.onAdClicked();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) overlay.getParent();
                if (parent != null) {
                    parent.removeView(overlay);
                }
                if (onReward != null) {
                    onReward.run();
                }
                Log.i(TAG, format + " dismissed " + adUnitId);
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
        activity.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        if (paid != null) {
            paid.onPaidEvent(paidValue());
        }
    }
}
