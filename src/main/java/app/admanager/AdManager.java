/*
 * Process-wide coordinator for the ad SDK: it starts mediation initialization, tracks the current
 * activity and application context, records start times, and moves work between the main thread
 * and a background executor. init stores the caller's callback and context, hooks activity
 * lifecycle callbacks, then either defers or calls requestInit, which loads a contract built from
 * the mediation app id. Success runs the stored callback and then retries loads held by the ads10
 * AdManager; failure reports the error and allows a retry. Context, callback, config and listener
 * are static, shared by every instance.
 */
package app.admanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads11.AdLoader2;
import app.ads11.AdMarker;
import app.ads11.AnalyticsConfig;
import app.ads11.Readiness;
import app.config.AdUnitStrategy;
import app.config.AppStrategy;
import app.config2.SdkFacade;
import app.executor.BackgroundExecutor;
import app.prefs.PrefsUtils;
import app.util.IdGenerator;
import app.util.Instantiator;

import java.lang.ref.SoftReference;
import java.util.Map;

public class AdManager {
    @SuppressLint("StaticFieldLeak")
    public static volatile AdManager instance;
    public static volatile AnalyticsConfig config;
    public volatile long appStartTime;
    public volatile long activityStartTime;
    /**
     * Set once by markActivityStart as the gap from appStartTime to the first activity start.
     */
    public volatile long elapsedTime;
    public volatile String sessionId;
    public Class rewardClass;
    public Class interClass;
    /**
     * Soft reference, so it does not keep the activity alive under memory pressure;
     * getCurrentActivity may return null even after an activity was saved.
     */
    public volatile SoftReference<Activity> currentActivity;
    public final Handler mainHandler;
    /**
     * 0 until a load result arrives, then 1 after success or -1 after error; only requestInit's
     * callbacks write it.
     */
    public volatile int initState;//初始化状态
    /**
     * True from the start of contract.load until either callback runs, which makes a second
     * requestInit return early meanwhile.
     */
    private volatile boolean initLoading;

    public static Map<String, Object> params;
    /**
     * Static, so it outlives a single init call; init replaces it only with a non-null callback.
     */
    public static AdLoader2.Callback initCallback;
    public static Context appContext;

    public static volatile Readiness adListener;
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            // Created, started and resumed each refresh currentActivity; created also retries init
            // under admost mediation, which requestInit ignores once init has succeeded or is in
            // flight.
            saveActivity(activity);
            if (AppStrategy.getInstance().isAdmostMediation()) {
                requestInit();
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            saveActivity(activity);
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            saveActivity(activity);
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {

        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

        }
    };

    public static void handleEvent(final AdMarker event) {
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public static Context getAppContext() {
        // Falls back to SdkFacade's context until init, registerLifecycle or saveActivity sets
        // appContext.
        return appContext == null ? SdkFacade.getContext2() : appContext;
    }

    public AdManager() {
        // Main-looper handler, so anything posted through it runs on the UI thread whichever
        // thread posts it.
        mainHandler = new Handler(Looper.getMainLooper());
        sessionId = IdGenerator.generate();
    }

    /**
     * Only the first call while activityStartTime is still zero counts: with appStartTime 1000, a
     * call at 1500 gives elapsedTime 500 and later calls change nothing. Call setAppStartTime
     * first, or elapsedTime is measured from zero.
     */
    public void markActivityStart(long time) {
        if (activityStartTime == 0) {
            elapsedTime = time - appStartTime;
            activityStartTime = time;
        }
    }

    public void setAppStartTime(long appStartTime) {
        this.appStartTime = appStartTime;
    }

    public void setRewardClass(Class rewardClass) {
        this.rewardClass = rewardClass;
    }

    public void setInterClass(Class interClass) {
        this.interClass = interClass;
    }

    public final void saveActivity(Activity ac) {
        this.currentActivity = new SoftReference<>(ac);
        // Fills appContext from the activity only when nothing has set it yet.
        if (appContext == null) appContext = ac.getApplicationContext();
    }

    public long getActivityStartTime() {
        return activityStartTime;
    }

    /**
     * Always leaves config non-null, even for a null argument; only the sink is replaced, other fields
     * of the existing config stay.
     */
    public void updateConfig(AnalyticsConfig config) {
        if (AdManager.config == null) AdManager.config = new AnalyticsConfig.Builder().build();
        if (config == null || config.sink == null) return;
        AdManager.config.sink = config.sink;
    }

    public AnalyticsConfig getConfig() {
        return config;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public Class getRewardClass() {
        return rewardClass;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Class getInterClass() {
        return interClass;
    }

    public synchronized Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    public Long getServerTime() {
        return AdUnitStrategy.getInstance().getUnitRequestOverTime();
    }

    /**
     * Skips after success (1) or while a load is pending; otherwise a state of 0 or -1 lets init
     * run again. With no contract nothing happens and no callback fires.
     */
    public synchronized void requestInit() {//初始化
        if (initState == 1 || initLoading) return;

        AdLoader2 contract = Instantiator.createContract(AppStrategy.getInstance().getMediationAppId());
        if (contract != null) {
            // Set before load so that a callback firing synchronously inside load still clears it
            // afterwards.
            initLoading = true;
            contract.load(appContext, new AdLoader2.Callback() {
                @Override
                public void onSuccess() {
                    // The callback and pending loads run while initLoading is still true, so a
                    // requestInit made from them returns early.
                    notifyInitSuccess();
                    initState = 1;
                    initLoading = false;
                }

                @Override
                public void onError(String error) {
                    // The error goes to the stored callback; the -1 state then lets a later
                    // requestInit retry.
                    if (initCallback != null) {
                        initCallback.onError(error);
                    }
                    initState = -1;
                    initLoading = false;
                }
            });
        }
    }

    public String getAppKey() {
        return AppStrategy.getInstance().getMediationName();
    }

    public Readiness getAdListener() {
        return adListener;
    }

    public synchronized void init(Context context, AdLoader2.Callback callback) {
        // A null callback keeps the one stored by an earlier call.
        if (callback != null) initCallback = callback;

        // A null context reports through the stored callback and leaves all state unchanged.
        if (context == null) {
            if (initCallback != null) {
                initCallback.onError("context is null");
            }
            return;
        }
        appContext = context.getApplicationContext();

        // Lifecycle callbacks are registered only while no activity has been saved; a Context that
        // is neither an Activity nor an Application registers nothing.
        if (currentActivity == null) {
            if (context instanceof Activity) {
                saveActivity(((Activity) context));
                ((Activity) context).getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            } else if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }

        //初始化
        if (!AppStrategy.getInstance().isNetworkPriorEmpty() && PrefsUtils.getBoolean(context, "nova_config", "first_in", true)) {
            return;
        }
        requestInit();
    }

    public static AdLoader2.Callback getInitCallback() {
        return initCallback;
    }

    public void notifyInitSuccess() {
        if (initCallback != null) {
            initCallback.onSuccess();
        }
        // loads refused while the SDK started (5001) run again
        app.ads10.AdManager.getInstance().loadPending();
    }

    /**
     * Removes only pending posts of this same Runnable; one already run inline by runOnMainThread
     * or already started is unaffected.
     */
    public void cancelTask(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs before this returns; from other threads it is
        // queued and runs later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
            return;
        }
        mainHandler.post(runnable);
    }

    public void runDelayed(Runnable runnable, long duration) {
        mainHandler.postDelayed(runnable, duration);
    }

    public void runOnWorkThread(Runnable runnable) {
        BackgroundExecutor.getInstance().execute(runnable);
    }

    public void setAdListener(Readiness adListener) {
        AdManager.adListener = adListener;
    }

    /**
     * Unlike init, this keeps an existing appContext and never starts initialization.
     */
    public void registerLifecycle(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        if (currentActivity == null) {
            if (context instanceof Activity) {
                saveActivity(((Activity) context));
                ((Activity) context).getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            } else if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
    }
}
