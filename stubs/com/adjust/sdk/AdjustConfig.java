package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for the Adjust SDK's start-up config (see {@link Adjust}); it only keeps the values the project sets.
 */
public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final Context context;
    final String appToken;
    final String environment;
    double delayStart;
    boolean sendInBackground;
    String defaultTracker;
    String urlStrategy;
    OnAttributionChangedListener attributionListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setDelayStart(double delayStart) {
        this.delayStart = delayStart;
    }

    public void setSendInBackground(boolean sendInBackground) {
        this.sendInBackground = sendInBackground;
    }

    public void setDefaultTracker(String defaultTracker) {
        this.defaultTracker = defaultTracker;
    }

    public void setUrlStrategy(String urlStrategy) {
        this.urlStrategy = urlStrategy;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.attributionListener = listener;
    }

    public String getAppToken() {
        return appToken;
    }

    public String getDefaultTracker() {
        return defaultTracker;
    }

    public String getUrlStrategy() {
        return urlStrategy;
    }
}
