/*
 * Process-wide singleton that holds the application context, the current activity, the config
 * listener, test devices and the adapter class. initialize stores the application context,
 * initializes preferences, registers lifecycle callbacks that track the latest created, started or
 * resumed activity, and reports success to the stored init listener. loadNetworks resolves each
 * network config key through AdapterRegistry, creates a loader by reflection, and loads it on a
 * network thread. runOnMain, runDelayed and runInBackground route work to the main looper or the
 * thread pools.
 */
package app.initsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ad.core.AdConfig2;
import app.config2.SdkFacade;
import app.ads9.AdLoader2;
import app.settings2.AdTimeUtils;
import app.settings2.PrefsStore;
import app.settings2.ReflectUtils;
import app.task.ThreadPools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告管理工具
 */
public class AdsManager {

    @SuppressLint("StaticFieldLeak")
    public static volatile AdsManager instance;

    public static Context appContext;

    /**
     * Set by init() and returned by getListener(); it is static, so it is shared by all callers.
     */
    public static volatile AdConfig2 listener;

    public static List<String> testDevices;
    public static Map<String, app.adconfig.AdConfig2> networks;

    public static final Map<String, Boolean> loadedFlags = new HashMap<>();
    public static final Map<String, Boolean> shownFlags = new HashMap<>();

    /**
     * Held weakly so a finished activity can be collected; getCurrentActivity() then returns null.
     */
    public volatile WeakReference<Activity> currentActivityRef;
    /**
     * Only the create, start and resume events update the reference; pause, stop and destroy leave
     * the last activity in place.
     */
    public final android.app.Application.ActivityLifecycleCallbacks lifecycleCallbacks = new android.app.Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) { setCurrentActivity(activity); }
        @Override public void onActivityStarted(@NonNull Activity activity) { setCurrentActivity(activity); }
        @Override public void onActivityResumed(@NonNull Activity activity) { setCurrentActivity(activity); }
        @Override public void onActivityPaused(@NonNull Activity activity) { }
        @Override public void onActivityStopped(@NonNull Activity activity) { }
        @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) { }
        @Override public void onActivityDestroyed(@NonNull Activity activity) { }
    };

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Generated once, when the singleton is created.
     */
    public volatile String sdkKey = AdTimeUtils.generateId();

    public Class adapterClass;
    /**
     * Static and kept across calls: a later initialize() with a null listener reuses the earlier
     * one.
     */
    public static AdLoader2.LoadCallback initListener;

    /**
     * 获取管理器实例
     * @return AdsManager
     */
    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * 初始化
     * @param config 广告配置
     */
    public static void init(AdConfig2 config, Class adapter) {
        // Stores the config before the adapter class is set on the singleton.
        listener = config;
        getInstance().setAdapterClass(adapter);
    }

    /**
     * 加载广告
     */
    public void loadNetworks(Map<String, app.adconfig.AdConfig2> adInfo) {
        // Each network config is posted as its own task. A key that resolves to no loader is
        // skipped, and loaders get a null callback.
        for (app.adconfig.AdConfig2 config : adInfo.values()) {
            ThreadPools.getInstance().postNetwork(new Runnable() {
                @Override
                public void run() {
                    AdLoader2 loader = ReflectUtils.instantiateComponent(AdapterRegistry.resolve(config.getKey()));
                    if (loader != null) {
                        loader.loadWithConfig(getAppContext(), config, null);
                    }
                }
            });
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 获取测试设备
     */
    public static List<String> getTestDevices() {
        return testDevices;
    }

    /**
     * 获取应用上下文
     * @return 应用上下文
     */
    public static Context getContext() {
        // Falls back to SdkFacade's context when initialize() or an activity has not yet set
        // appContext.
        return appContext != null ? appContext : SdkFacade.getContext2();
    }

    /**
     * 获取广告适配器
     * @return 广告适配器类
     */
    public Class getAdapterClass() {
        return adapterClass;
    }

    /**
     * 获取广告配置监听器
     * @return 监听器实例
     */
    public static AdConfig2 getListener() { return listener; }

    public String getSdkKey() { return sdkKey; }

    public synchronized Activity getCurrentActivity() {
        return currentActivityRef == null ? null : currentActivityRef.get();
    }

    /**
     * 设置测试设备
     *
     * @param devices 测试设备ID列表
     */
    public static void setTestDevices(List<String> devices) {
        // A null argument becomes an empty list, so getTestDevices() is non-null after any call to
        // this setter.
        if (devices == null) {
            testDevices = new ArrayList<>();
            return;
        }
        testDevices = devices;
    }

    public synchronized void initialize(Context context, AdLoader2.LoadCallback listener) {
        if (listener != null) {
            initListener = listener;
        }
        // A null context is reported to the stored listener, and nothing is initialized.
        if (context == null) {
            if (initListener != null) {
                initListener.onError("context is null");
            }
            return;
        }

        // Stores the application context rather than the passed one, so an activity passed in is
        // not kept alive through this static field.
        appContext = context.getApplicationContext();
        PrefsStore.initPrefs(context);

        // Registration is skipped once an activity has been recorded. A plain Application context
        // registers the callbacks without recording an activity.
        if (currentActivityRef == null) {
            if (context instanceof Activity) {
                setCurrentActivity((Activity) context);
                ((Activity) context).getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            } else if (context instanceof android.app.Application) {
                ((android.app.Application) context).registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
        // Success is reported synchronously on each call that gets a non-null context.
        notifyInitialized();
    }

    public void notifyInitialized() {
        if (initListener != null) {
            initListener.onSuccess();
        }
    }

    public void runOnMain(Runnable task) {
        // Runs inline when already on the main thread; otherwise the task is queued to the main
        // handler.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            task.run();
            return;
        }
        mainHandler.post(task);
    }

    public void runDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public void runInBackground(Runnable task) {
        ThreadPools.getInstance().post(task);
    }

    /**
     * Does the same activity tracking as initialize(), without preferences setup or listener
     * notification; it sets appContext only when it is still unset.
     */
    public void trackActivity(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        if (currentActivityRef == null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                setCurrentActivity(activity);
                activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            } else if (context instanceof android.app.Application) {
                ((android.app.Application) context).registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
    }

    public void setAdapterClass(Class adapterClass) {
        this.adapterClass = adapterClass;
    }

    public final void setCurrentActivity(Activity activity) {
        currentActivityRef = new WeakReference<>(activity);
        // Fills appContext from the activity only when nothing has set it yet.
        if (appContext == null) {
            appContext = activity.getApplicationContext();
        }
    }
}
