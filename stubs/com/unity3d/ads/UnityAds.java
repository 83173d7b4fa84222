/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads, com.unity3d.services.banners): only the members the
 * project calls. Init fails for an empty game id. A load for a non-empty placement fills a moment later
 * on the main thread; an empty one fails with NO_FILL. Showing puts up a plain placeholder (a solid box
 * with the word "Ad" and a close control) and raises start; closing it raises complete (COMPLETED).
 */
package com.unity3d.ads;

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

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    static final long FILL_DELAY_MS = 100;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> LOADED = Collections.synchronizedSet(new HashSet<String>());
    private static volatile boolean initialized;

    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, VIDEO_PLAYER_ERROR, INVALID_ARGUMENT, NO_CONNECTION, ALREADY_SHOWING, INTERNAL_ERROR }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private UnityAds() {
    }

    public static String getVersion() {
        return "4.9.2";
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, final String gameId, boolean testMode,
                                  final IUnityAdsInitializationListener listener) {
        final boolean ok = context != null && !TextUtils.isEmpty(gameId);
        if (ok) {
            initialized = true;
        }
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onInitializationComplete();
                } else {
                    listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT,
                            "Unity Ads SDK failed to initialize due to empty game ID");
                }
            }
        }, FILL_DELAY_MS);
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    if (listener != null) {
                        listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Unity Ads is not initialized");
                    }
                } else if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(placementId.trim())) {
                    if (listener != null) {
                        listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill for placement " + placementId);
                    }
                } else {
                    LOADED.add(placementId);
                    if (listener != null) {
                        listener.onUnityAdsAdLoaded(placementId);
                    }
                }
            }
        }, FILL_DELAY_MS);
    }

    /** Shows the loaded ad of the placement once; without one it fails with NOT_READY. */
    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        if (activity == null || placementId == null || !LOADED.remove(placementId)) {
            if (listener != null) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready");
            }
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(placeholder(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUnityAdsShowClick(placementId);
                }
            }
        }));
        dialog.show();
        if (listener != null) {
            listener.onUnityAdsShowStart(placementId);
        }
    }

    /** A solid box with the word "Ad" and a close control. */
    private static FrameLayout placeholder(Context context, View.OnClickListener onClose, View.OnClickListener onClick) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(Color.BLACK);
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
        box.setOnClickListener(onClick);
        return box;
    }
}
