package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

/**
 * Stand-in for the Google Mobile Ads entry point (see {@link StandIn}): initialization reports the AdMob
 * adapter READY on the main thread after a moment.
 */
public final class MobileAds {
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";
    private static volatile RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    private static volatile boolean appMuted;

    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        Log.i(StandIn.TAG, "initialize");
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationComplete(new InitializationStatus(Collections.singletonMap(
                            StandIn.ADAPTER_CLASS, new AdapterStatus(AdapterStatus.State.READY, "Ready", 0))));
                }
            }
        }, StandIn.FILL_DELAY_MS);
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setAppMuted(boolean muted) {
        Log.i(StandIn.TAG, "setAppMuted " + muted);
        appMuted = muted;
    }

    public static boolean isAppMuted() {
        return appMuted;
    }

    public static String getVersionString() {
        return "22.6.0-stand-in";
    }
}
