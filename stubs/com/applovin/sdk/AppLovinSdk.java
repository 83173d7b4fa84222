/*
 * Stand-in for the AppLovin SDK (com.applovin.sdk, com.applovin.adview): only the members the
 * project calls. Ad services are not rebuilt: a load for a non-empty zone or token fills after a
 * moment on the main thread, an empty one (or a zone listed in AppLovinAdService.noFillZones)
 * fails with the SDK no-fill code 204.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    public static final String VERSION = "11.11.3";
    /** Delay before init and loads answer on the main thread. */
    public static long answerDelayMs = 50;

    private static AppLovinSdk instance;
    private final AppLovinAdService adService = new AppLovinAdService();
    private volatile boolean initialized;
    private String mediationProvider;
    private AppLovinSdkSettings settings;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** The SDK set up with the given settings (kept for getSettings). */
    public static synchronized AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = getInstance(context);
        sdk.settings = settings;
        return sdk;
    }

    public AppLovinSdkSettings getSettings() {
        if (settings == null) {
            settings = new AppLovinSdkSettings(null);
        }
        return settings;
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        final AppLovinSdk sdk = getInstance(context);
        post(new Runnable() {
            @Override
            public void run() {
                sdk.initialized = true;
                if (listener != null) {
                    listener.onSdkInitialized(new AppLovinSdkConfiguration());
                }
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public void setMediationProvider(String provider) {
        this.mediationProvider = provider;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    /** Forgets the init state (tests start each case from a fresh SDK). */
    public static synchronized void reset() {
        instance = null;
        AppLovinAdService.noFillZones.clear();
        AppLovinPrivacySettings.ageRestricted = false;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, answerDelayMs);
    }
}
