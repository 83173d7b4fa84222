/*
 * Starts the SDK at most once at a time and tracks its state in static flags shared with
 * InitCallback2. load checks and sets the flags under a lock. startInit then builds an AdConfig2
 * from app strategy and optional host extras, registers it, and reports a real-start event. It
 * finally runs the SDK init on the main thread with an InitCallback2, which later clears
 * initializing and sets initialized.
 */
package app.mediation;

import android.content.Context;
import android.os.SystemClock;

import app.ads11.AdLoader2;
import app.ad.core.AdConfig2;
import app.admanager.AdManager;
import app.config.AdUnitStrategy;
import app.config.AppStrategy;
import app.init.InitManager;
import app.initsdk.AdsManager;
import app.tracking.AdEventManager;

/**
 * Shield 初始化
 */
public final class ShieldInitializer extends AdLoader2 {
    /**
     * Guards the check-and-set in load; it is per instance, so callers are serialized only through
     * the single instance from getInstance.
     */
    public final Object lock = new Object();
    public static ShieldInitializer instance;
    /**
     * Written by InitCallback2 on success and failure; volatile, so adapters on other threads see
     * the change.
     */
    public static volatile boolean initialized = false;
    public static volatile boolean initializing = false;

    public static boolean setInitializing(boolean initializing) {
        ShieldInitializer.initializing = initializing;
        return initializing;
    }

    public synchronized static ShieldInitializer getInstance() {
        if (instance == null) {
            instance = new ShieldInitializer();
        }
        return instance;
    }

    @Override
    public void load(Context context, Callback listener) {
        // Only one caller gets past this block per attempt: while a start is in progress, later
        // callers get an immediate "init error" instead of waiting, and after success they get
        // onSuccess at once.
        synchronized (lock) {
            if (initialized) {
                if (listener != null) {
                    listener.onSuccess();
                }
                return;
            }

            if (initializing) {
                notifyInitFailed(listener);
                return;
            }
            initializing = true;
        }
        // Runs outside the lock; initializing is already true, so a concurrent caller cannot start
        // a second init.
        startInit(context, listener);
    }


    public void notifyInitFailed(Callback listener) {
        if (listener != null) {
            listener.onError("init error");
        }
    }

    /**
     * 网络名称
     */
    public String getNetworkName() {
        return "Shield";
    }

    /**
     * 平台类名
     */
    public String getAdsClassName() {
        return "com.google.android.gms.ads.MobileAds";
    }

    /**
     * sdk 版本
     */
    public String getSdkVersion() {
        return VersionUtil.readVersion();
    }

    public void startInit(Context context, Callback listener) {
        AdConfig2.Builder builder = new AdConfig2.Builder();

        builder.setProvider(new AdConfig2.SourceProvider() {
            @Override
            public String getSourceId() {
                return AppStrategy.getInstance().getShieldServerUrl();
            }
        });

        builder.setFooter(AdUnitStrategy.getInstance().getSdRuleConfig());

        // Host extras are optional; without them only the source provider and footer are set.
        if (AdsManager.getListener() != null) {
            AdConfig2 extras = AdsManager.getListener();
            builder.setDebug(extras.isDebug());
            builder.setSubtitle(extras.getSubtitle());
            builder.setBody(extras.getBody());
            builder.setMuted(extras.isMuted());
            builder.setAutoPlay(extras.isAutoPlay());
            builder.setTitle(extras.getTitle());
            builder.setDeviceModel(extras.getDeviceModel());
        }


        InitManager.getInstance().registerNativeAd(builder.build(), AdManager.getInstance().getInterClass());

        AdManager.getInstance().markActivityStart(SystemClock.elapsedRealtime());

        // This start time feeds both the real-start event and InitCallback2, whose success event
        // measures duration from it.
        final long elapsedStart = SystemClock.elapsedRealtime();
        // 上报
        AdEventManager.obtain().onInitializationReal(AdManager.getInstance().getSessionId(),
                getNetworkName(),
                AdManager.getInstance().getElapsedTime(),
                elapsedStart - AdManager.getInstance().getActivityStartTime());

        // 请求初始化
        AdManager.getInstance().runOnMainThread(() -> InitManager.getInstance().init(AdManager.getInstance().getCurrentActivity() == null
                        ? AdManager.getAppContext()
                        : AdManager.getInstance().getCurrentActivity(),
                new InitCallback2(this, elapsedStart, listener),
                AdUnitStrategy.getInstance().getInitPlacementIds()));

    }
}
