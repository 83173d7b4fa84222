/*
 * Receives the result of an SDK initialization started by ShieldInitializer.startInit and keeps
 * ShieldInitializer's static initializing and initialized flags in step with it. A failure clears
 * both flags and forwards the message. A success reports timing, marks the SDK initialized,
 * notifies the optional listener, and last tells AdManager.
 */
package app.mediation;

import android.os.SystemClock;

import app.ads11.AdLoader2;
import app.admanager.AdManager;
import app.tracking.AdEventManager;

/**
 * Shield 初始化结果回调
 */
public class InitCallback2 implements app.init.InitCallback2 {

    public final ShieldInitializer initializer;

    /**
     * An elapsedRealtime reading taken in startInit, so it shares a clock with elapsedEnd in
     * onSuccess.
     */
    public final long startTimeMillis;

    public final AdLoader2.Callback listener;

    /**
     * Shield 初始化回调
     *
     * @param initializer     初始化器
     * @param startTimeMillis 初始化开始时间
     * @param listener        回调
     */
    public InitCallback2(ShieldInitializer initializer, long startTimeMillis, AdLoader2.Callback listener) {
        this.initializer = initializer;
        this.startTimeMillis = startTimeMillis;
        this.listener = listener;
    }

    /**
     * 失败
     *
     * @param message 错误信息
     */
    @Override
    public void onFailure(String message) {
        ShieldInitializer.setInitializing(false);
        ShieldInitializer.initialized = false;
        if (listener != null) {
            listener.onError(message);
        }
    }

    @Override
    public void onSuccess() {
        ShieldInitializer.setInitializing(false);
        final long elapsedEnd = SystemClock.elapsedRealtime();

        // Example: a start of 1000 and an end of 1350 give 350 ms; the last argument adds
        // AdManager's elapsed time to that.
        final long tsInitDuration = elapsedEnd - startTimeMillis;
        AdEventManager.obtain().onInitializationSuccess(AdManager.getInstance().getSessionId(),
                initializer.getNetworkName(),
                tsInitDuration,
                tsInitDuration + AdManager.getInstance().getElapsedTime());

        // Set before the listener runs, so a listener that starts a load already sees the SDK as
        // initialized.
        ShieldInitializer.initialized = true;

        if (listener != null) {
            listener.onSuccess();
        }

        AdManager.getInstance().notifyInitSuccess();
    }
}
