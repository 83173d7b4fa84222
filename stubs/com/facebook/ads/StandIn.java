/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only the members the project calls.
 * A load for a non-empty placement id fills a moment later on the main thread; an empty one fails with
 * the SDK's no-fill error (1001). Showing puts up a plain placeholder (a solid box with the word "Ad" and
 * a close control) and raises displayed/impression; closing it raises closed (and completed for rewarded).
 */
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Shared machinery of the stand-in: fill timing, the placeholder and the full-screen show. */
final class StandIn {
    static final String TAG = "FAN";
    static final long FILL_DELAY_MS = 100;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    static void post(Runnable r) {
        MAIN.postDelayed(r, FILL_DELAY_MS);
    }

    /** Answers a load: fills a non-empty placement, else the no-fill error; both on the main thread. */
    static void load(final Ad ad, final AdListener listener, final Runnable onFill) {
        final String placementId = ad.getPlacementId();
        Log.i(TAG, "load " + placementId);
        post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(placementId.trim())) {
                    if (onFill != null) {
                        onFill.run();
                    }
                    if (listener != null) {
                        listener.onAdLoaded(ad);
                    }
                } else if (listener != null) {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }

    /** A solid box with the word "Ad"; with onClose, also a close control. */
    static FrameLayout placeholder(Context context, View.OnClickListener onClose) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(Color.rgb(0x42, 0x67, 0xb2));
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

    /** Shows the full-screen placeholder: shown at once, click on the box, closed from the close control. */
    static Dialog showFullScreen(Context context, final Runnable onShown, final Runnable onClick, final Runnable onClosed) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout box = placeholder(context, new View.OnClickListener() {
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
        return dialog;
    }
}
