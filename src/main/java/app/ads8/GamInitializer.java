/*
 * Starts the Google Mobile Ads SDK at most once and answers load callbacks from a shared
 * singleton. load moves through states held in initializing and initialized. The first call starts
 * initializeSdk, calls made while it runs are failed at once with "init error", and calls after
 * completion succeed immediately. initializeSdk posts MobileAds.initialize to the main thread, and
 * its completion flips the flags, reports timing and notifies AdManager.
 */
package app.ads8;

import android.content.Context;
import android.os.SystemClock;

import app.admanager.AdManager;
import app.ads11.AdLoader2;
import app.config.AdUnitStrategy;
import app.tracking.AdEventManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

/**
 * GAM SDK初始化器
 *
 * 单例模式
 */
public final class GamInitializer extends AdLoader2 {

    /**
     * Set only in the completion listener of initializeSdk; once true, load never starts the SDK
     * again.
     */
    public boolean initialized;
    public boolean initializing;
    public Callback listener;

    /**
     * 单例实例
     */
    public static GamInitializer instance;
    public static synchronized GamInitializer getInstance() {
        if (instance == null) {
            instance = new GamInitializer();
        }
        return instance;
    }

    /**
     * 加载SDK
     */
    @Override
    public final void load(Context context, Callback callback) {
        if (callback != null) {
            // A non-null callback replaces the stored listener, while a null one keeps the
            // previous listener.
            listener = callback;
        }

        if (initialized) {
            if (listener != null) {
                listener.onSuccess();
                listener = null;
            }
        } else if (initializing) {
            // Answers the stored listener with an error instead of waiting for the running
            // initialization.
            reportInitError(listener);
        } else {
            initializing = true;
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
            initializeSdk(context, callback);
        }
    }

    /**
     * 获取网络名称
     */
    public final String getNetworkName() {
        return "GAM";
    }

    /**
     * 报告初始化错误
     */
    public final void reportInitError(Callback callback) {
        if (callback != null) {
            callback.onError("init error");
        }
    }

    /**
     * 获取SDK版本
     */
    public final String getSdkVersion() {
        return SdkVersionHelper.getVersion();
    }

    /**
     * 初始化SDK
     */
    public final void initializeSdk(Context context, Callback callback) {
        AdManager.getInstance().markActivityStart(SystemClock.elapsedRealtime());
        long initStartTime = SystemClock.elapsedRealtime();
        AdEventManager.obtain().onInitializationReal(
                AdManager.getInstance().getSessionId(),
                "GAM",
                AdManager.getInstance().getElapsedTime(),
                initStartTime - AdManager.getInstance().getActivityStartTime());
        // The flags change only in the completion listener, so initializing stays true until the
        // SDK answers.
        AdManager.getInstance().runOnMainThread(() -> MobileAds.initialize(context, initializationStatus -> {
            initializing = false;
            initialized = true;
            // Duration is measured from initStartTime, and the last reported value adds
            // AdManager's elapsed time to it.
            long duration = SystemClock.elapsedRealtime() - initStartTime;
            AdEventManager.obtain().onInitializationSuccess(
                    AdManager.getInstance().getSessionId(),
                    "GAM", duration,
                    duration + AdManager.getInstance().getElapsedTime());
            // The mute state is applied after init from AdUnitStrategy's default.
            MobileAds.setAppMuted(AdUnitStrategy.getInstance().isMuteEnabledByDefault());
            // answers the caller that started it (a caller turned away meanwhile is not answered
            // again) and the agent, as AdMobSdkManager does
            if (callback != null) {
                callback.onSuccess();
            }
            listener = null;
            AdManager.getInstance().notifyInitSuccess();
        }));
    }
}
