package app.sdkinit;

import android.content.Context;

import app.entry.AdEntry;
import app.admanager.AdCache;
import app.admanager.AdManager;
import app.ads11.AnalyticsConfig;
import app.ads11.AdLoader2;

import java.util.Map;

/**
 * 1. return if it is already initialized
 * 2. register the ad map with AdCache
 * 3. init the AdManager
 */
public final class SdkInitializer {
    public static volatile SdkInitializer instance;
    public static InitListener getListener() {
        return listener;
    }

    public static InitListener listener;
    public volatile boolean initialized;

    public static SdkInitializer getInstance() {
        if (instance == null) {
            synchronized (SdkInitializer.class) {
                if (instance == null) {
                    instance = new SdkInitializer();
                }
            }
        }
        return instance;
    }


    public final void registerEvent(AnalyticsConfig eventConfig) {
        AdManager.getInstance().updateConfig(eventConfig);
    }

    /**
     * Runs once. initialized is set after AdManager init returns, so later calls return at once;
     * if AdManager init throws, the listener is told and init can be called again. A null context
     * returns before that point, so init can be called again, and
     * AdCache.register runs on every such call.
     */
    public synchronized final void init(Context context, Map<String, AdEntry> adMap, InitListener initListener) {
        if (initialized) {
            return;
        }
        AdCache.register(adMap);

        // A null initListener keeps the listener from an earlier call. The static field is shared
        // by all callers.
        if (initListener != null) {
            listener = initListener;
        }
        try {
            if (context == null) {
                if (listener != null) {
                    listener.onError("init: Context is null!");
                }
                return;
            }
            AdManager.getInstance().init(context, new AdLoader2.Callback() {
                @Override
                public void onError(String errorMsg) {
                    // The static listener is read when the callback fires, not the one passed to
                    // this call.
                    if (getListener() != null) {
                        getListener().onError("init: errorMsg:" + errorMsg);
                    }
                }

                @Override
                public void onSuccess() {
                    if (getListener() != null) {
                        getListener().onSuccess();
                    }
                }
            });
        } catch (Exception e) {
            // 捕获初始化过程中的异常
            if (listener != null) {
                listener.onError("init: " + e);
            }
            return;
        } catch (Error e) {
            // 捕获初始化过程中的错误
            if (listener != null) {
                listener.onError("init: " + e);
            }
            return;
        }
        //prevent other calls
        initialized = true;
    }

}
