/*
 * Stand-in for the Vungle SDK 6.x (com.vungle.warren): only the members the project calls. Init fails for
 * an empty app id. A load for a non-empty placement fills a moment later on the main thread; an empty one
 * fails with NO_SERVE. Playing puts up a plain placeholder (a solid box with the word "Ad" and a close
 * control) and raises start/viewed; closing it raises rewarded and end.
 */
package com.vungle.warren;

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

import com.vungle.warren.error.VungleException;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Vungle {
    static final long FILL_DELAY_MS = 100;
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> LOADED = Collections.synchronizedSet(new HashSet<String>());
    static volatile Context appContext;
    private static volatile boolean initialized;

    private Vungle() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(String appId, Context context, final InitCallback callback) {
        final boolean ok = context != null && !TextUtils.isEmpty(appId);
        if (ok) {
            initialized = true;
            appContext = context.getApplicationContext();
        }
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onError(new VungleException(VungleException.MISSING_REQUIRED_ARGUMENTS_FOR_INIT));
                }
            }
        }, FILL_DELAY_MS);
    }

    static boolean fills(String placementId) {
        return !TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(placementId.trim());
    }

    /** Loads into the placement's cache: a non-empty placement fills, an empty one fails with NO_SERVE. */
    static void load(final Set<String> cache, final String placementId, final LoadAdCallback callback) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                VungleException error = null;
                if (!initialized) {
                    error = new VungleException(VungleException.VUNGLE_NOT_INTIALIZED);
                } else if (!fills(placementId)) {
                    error = new VungleException(VungleException.NO_SERVE);
                }
                if (error == null) {
                    cache.add(placementId);
                    if (callback != null) {
                        callback.onAdLoad(placementId);
                    }
                } else if (callback != null) {
                    callback.onError(placementId, error);
                }
            }
        }, FILL_DELAY_MS);
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        load(LOADED, placementId, callback);
    }

    public static boolean canPlayAd(String placementId) {
        return placementId != null && LOADED.contains(placementId);
    }

    /**
     * The activity now resumed, from the process's activity records. The SDK opens a screen of its
     * own; the stand-in plays over whatever screen is current.
     */
    static Activity currentActivity() {
        try {
            Class<?> thread = Class.forName("android.app.ActivityThread");
            Field records = thread.getDeclaredField("mActivities");
            records.setAccessible(true);
            Field resumed = Activity.class.getDeclaredField("mResumed");
            resumed.setAccessible(true);
            for (Object record : ((Map<?, ?>) records.get(thread.getMethod("currentActivityThread").invoke(null))).values()) {
                Field field = record.getClass().getDeclaredField("activity");
                field.setAccessible(true);
                Activity activity = (Activity) field.get(record);
                if (activity != null && resumed.getBoolean(activity)) {
                    return activity;
                }
            }
        } catch (ReflectiveOperationException e) {
            // no activity to play over
        }
        return null;
    }

    /** Plays the placement's cached ad once over the current activity; without one it raises onError. */
    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        Activity activity = currentActivity();
        if (placementId == null || !LOADED.remove(placementId) || activity == null) {
            if (callback != null) {
                callback.onError(placementId, new VungleException(VungleException.PLACEMENT_NOT_FOUND));
            }
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout box = placeholder(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onAdRewarded(placementId);
                    callback.onAdEnd(placementId, true, false);
                }
            }
        });
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAdClick(placementId);
                }
            }
        });
        dialog.setContentView(box);
        dialog.show();
        if (callback != null) {
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
        }
    }

    /** A solid box with the word "Ad"; with onClose, also a close control. */
    static FrameLayout placeholder(Context context, View.OnClickListener onClose) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(Color.rgb(0x1f, 0x1f, 0x3d));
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
}
