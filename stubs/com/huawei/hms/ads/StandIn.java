/*
 * Stand-in for the Huawei Ads SDK (com.huawei.hms.ads): only the members the project calls. A load for a
 * non-empty ad id fills a moment later on the main thread; an empty one fails with AdParam.ErrorCode.NO_AD.
 * Showing puts up a plain placeholder (a solid box with the word "Ad" and a close control) and raises
 * opened/impression; closing it raises closed (and the reward for rewarded ads).
 */
package com.huawei.hms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Shared machinery of the stand-in (not an SDK class): fill timing, the placeholder, the full-screen show. */
public final class StandIn {
    public static final long FILL_DELAY_MS = 100;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    public static void post(Runnable r) {
        MAIN.postDelayed(r, FILL_DELAY_MS);
    }

    public static boolean fills(String adId) {
        return !TextUtils.isEmpty(adId) && !TextUtils.isEmpty(adId.trim());
    }

    /** A solid box with the word "Ad"; with onClose, also a close control. */
    public static FrameLayout placeholder(Context context, View.OnClickListener onClose) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(Color.rgb(0xc7, 0x00, 0x0b));
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        box.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        if (onClose != null) {
            Button close = new Button(context);
            close.setText("X");
            close.setContentDescription("close");
            close.setOnClickListener(onClose);
            box.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        return box;
    }

    /** The full-screen placeholder: onShown at once, onClick from the box, onClosed from the close control. */
    public static void showFullScreen(Activity activity, final Runnable onShown, final Runnable onClick, final Runnable onClosed) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout box = placeholder(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClosed.run();
            }
        });
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        dialog.setContentView(box);
        dialog.show();
        onShown.run();
    }
}
