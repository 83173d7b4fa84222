/*
 * Stand-in for the Pangle (PAG) SDK (com.bytedance.sdk.openadsdk.api): only the members the project calls.
 * Init fails for an empty app id. A load for a non-empty slot id fills a moment later on the main thread;
 * an empty one fails with the SDK's no-fill error (20001). Showing puts up a plain placeholder (a solid box
 * with the word "Ad" and a close control) and raises showed; closing it raises dismissed (and the reward).
 */
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.StandIn;

public final class PAGSdk {
    private static volatile boolean initSuccess;

    private PAGSdk() {
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static String getSDKVersion() {
        return "5.8.0.8";
    }

    /** Succeeds for an app id, fails with 4000 without one; the callback comes on the main thread. */
    public static void init(Context context, final PAGConfig config, final PAGInitCallback callback) {
        final boolean ok = context != null && config != null && !TextUtils.isEmpty(config.appId);
        if (ok) {
            initSuccess = true;
            StandIn.appContext = context.getApplicationContext();
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (ok) {
                    callback.success();
                } else {
                    callback.fail(4000, "appId is empty");
                }
            }
        });
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }
}
