/*
 * Stand-in for the Pangle (PAG) SDK (com.bytedance.sdk.openadsdk.api): only the members the project calls.
 * Init fails for an empty app id. A load for a non-empty slot id fills a moment later on the main thread;
 * an empty one fails with the SDK's no-fill error (20001). Showing puts up a plain placeholder (a solid box
 * with the word "Ad" and a close control) and raises showed; closing it raises dismissed (and the reward).
 */
package com.bytedance.sdk.openadsdk.api;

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

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

/** Shared machinery of the stand-in (not an SDK class): fill timing, the placeholder, the full-screen show. */
public final class StandIn {
    public static final int NO_FILL = 20001;
    public static final long FILL_DELAY_MS = 100;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The application context PAGSdk.init was given; banner and native views are built with it. */
    public static volatile Context appContext;

    private StandIn() {
    }

    public static void post(Runnable r) {
        MAIN.postDelayed(r, FILL_DELAY_MS);
    }

    public interface Filler<T> {
        T create();
    }

    /** Answers a load: a non-empty slot fills once the SDK is up, else the no-fill error; on the main thread. */
    public static <T> void load(final String slotId, final PAGLoadListener<T> listener, final Filler<T> filler) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!PAGSdk.isInitSuccess()) {
                    listener.onError(-1, "sdk not init");
                } else if (TextUtils.isEmpty(slotId) || TextUtils.isEmpty(slotId.trim())) {
                    listener.onError(NO_FILL, "no ad");
                } else {
                    listener.onAdLoaded(filler.create());
                }
            }
        });
    }

    /** A solid box with the word "Ad"; with onClose, also a close control. */
    public static FrameLayout placeholder(Context context, View.OnClickListener onClose) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(Color.rgb(0x16, 0x18, 0x23));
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

    /** The full-screen placeholder: showed at once, clicked from the box, onClosed from the close control. */
    public static void showFullScreen(Activity activity, final PAGAdInteractionListener listener, final Runnable onClosed) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout box = placeholder(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onClosed != null) {
                    onClosed.run();
                }
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }
        });
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        dialog.setContentView(box);
        dialog.show();
        if (listener != null) {
            listener.onAdShowed();
        }
    }
}
