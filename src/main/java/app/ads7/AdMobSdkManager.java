/*
 * Starts the Google Mobile Ads SDK and tells callers when it is ready. load guards the start with
 * lock and the static initializing and initialized flags. initializeSdk then records timing events
 * and runs MobileAds.initialize on the main thread. The completion handler clears initializing and
 * either sets initialized or reports an error. The ad adapters call initializeIfNeeded before each
 * load.
 */
package app.ads7;

import android.content.Context;
import android.os.SystemClock;

import app.admanager.AdManager;
import app.ads11.AdLoader2;
import app.config.AdUnitStrategy;
import app.tracking.AdEventManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;

import java.util.Map;

final public class AdMobSdkManager extends AdLoader2 {
    public static AdMobSdkManager instance;
    public static volatile boolean initializing;
    public static volatile boolean initialized;
    public final Object lock = new Object();
    
    public static synchronized AdMobSdkManager getInstance() {
        if (instance == null) {
            instance = new AdMobSdkManager();
        }
        return instance;
    }
    
    public final String getNetworkName() {
        return "AdMob";
    }

    public final String getSdkClassName() {
        return "com.google.android.gms.ads.MobileAds";
    }

    public final String getSdkVersion() {
        return AdMobUtils.getVersion();
    }

    @Override
    public final void load(Context context, Callback callback) {
        // Under the lock: if already initialized, the caller succeeds at once. If a run is in
        // progress, the caller fails with "init error" instead of waiting. Otherwise this caller
        // claims the run.
        synchronized (lock) {
            if (initialized) {
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            } else if (initializing) {
                notifyInitError(callback);
                return;
            } else {
                initializing = true;
            }
        }
        RequestConfiguration configuration = new RequestConfiguration.Builder().build();
        MobileAds.setRequestConfiguration(configuration);
        initializeSdk(context, callback);
    }

    public final void notifyInitError(Callback callback) {
        if (callback != null) {
            callback.onError("init error");
        }
    }

    public final void initializeIfNeeded() {
        // This check is not synchronized and only skips the call. load() checks the flags again
        // under the lock.
        if (initializing || initialized) {
            return;
        }
        // load() marks the initialization as running itself
        load(AdManager.getAppContext(), null);
    }
    
    public final void initializeSdk(Context context, Callback callback) {
        AdManager.getInstance().markActivityStart(SystemClock.elapsedRealtime());
        final long startTime = SystemClock.elapsedRealtime();
        AdEventManager.obtain().onInitializationReal(AdManager.getInstance().getSessionId(),
                getNetworkName(),
                AdManager.getInstance().getElapsedTime(),
                startTime - AdManager.getInstance().getActivityStartTime());
        AdManager.getInstance().runOnMainThread(() -> MobileAds.initialize(context, status -> {
            // Cleared first, so a failed run leaves both flags false and a later call can start
            // again.
            initializing = false;
            // Initialization counts as successful once any adapter reports READY
            boolean ready = false;
            Map<String, AdapterStatus> statusMap = status.getAdapterStatusMap();
            for (String adapterClass : statusMap.keySet()) {
                AdapterStatus adapterStatus = statusMap.get(adapterClass);
                if (adapterStatus != null &&
                        adapterStatus.getInitializationState() ==
                                AdapterStatus.State.READY) {
                    ready = true;
                    break;
                }
            }
            // With no READY adapter, initialized stays false and the callback receives "init
            // error".
            if (!ready) {
                notifyInitError(callback);
                return;
            }
            
            // The duration is measured from startTime. The second figure adds the manager's
            // elapsed time.
            long duration = SystemClock.elapsedRealtime() - startTime;
            AdEventManager.obtain().onInitializationSuccess(AdManager.getInstance().getSessionId(),
                    getNetworkName(),
                    duration,
                    duration +
                            AdManager.getInstance().getElapsedTime());
            // Muting follows AdUnitStrategy and is applied before callers are told the SDK is
            // ready.
            MobileAds.setAppMuted(AdUnitStrategy.getInstance().isMuteEnabled());
            initialized = true;
            if (callback != null) {
                callback.onSuccess();
            }
            AdManager.getInstance().notifyInitSuccess();
        }));
    }
}
