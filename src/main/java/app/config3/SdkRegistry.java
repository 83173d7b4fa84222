package app.config3;

import android.content.Context;
import android.os.Bundle;

import app.config2.SdkFacade;
import app.config4.StatsCore;
import app.device3.Configs;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Register the callbacks of the external SDK and set the external SDK references
 */
public class SdkRegistry {
    /**
     * Guarded by the class lock in addListener. getListeners returns a read-only snapshot copy.
     */
    public static final Set<ResultCallback> listeners = new HashSet<>();
    public static EventListener eventListener;
    public static IdProvider idProvider;
    public static Configs.Source configSource;
    public static Bridge bridge;
    public static StatsCore statsCore;
    /**
     * These flags make the first setter call win even when it passes null. A null first call
     * leaves the field null for good.
     */
    public static AtomicBoolean eventListenerSet = new AtomicBoolean(false);
    public static AtomicBoolean bridgeSet = new AtomicBoolean(false);
    public static AtomicBoolean statsCoreSet = new AtomicBoolean(false);

    public static synchronized Set<ResultCallback> getListeners() {
        return Collections.unmodifiableSet(new HashSet<>(listeners));
    }

    public static EventListener getEventListener() {
        return eventListener;
    }

    public static IdProvider getIdProvider() {
        return idProvider;
    }

    public static Configs.Source getConfigSource() {
        return configSource;
    }

    public static Bridge getBridge() {
        return bridge;
    }

    public static StatsCore getStatsCore() {
        return statsCore;
    }

    /**
     * Register a result callback
     */
    public static synchronized void addListener(ResultCallback listener) {
        // Null is ignored. Because this is a HashSet, equal listeners are stored once.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Register the event listener of the external SDK, only register once
     */
    public static void setEventListener(EventListener listener) {
        // Only the first call can set the field, and later calls are ignored.
        if (eventListenerSet.compareAndSet(false, true)) {
            if (listener != null) {
                eventListener = listener;
            }
        }
    }

    /**
     * Register external SDK references
     */
    public static void setIdProvider(IdProvider tdIdProvider) {
        // Unlike the other setters this has no once-guard, so each call replaces the value and
        // null clears it.
        idProvider = tdIdProvider;
    }

    /**
     * Register the referenced port of the external SDK, only register once
     */
    public static void setBridge(Bridge bridge) {
        if (bridgeSet.compareAndSet(false, true)) {
            if (bridge != null) {
                SdkRegistry.bridge = bridge;
            }
        }
    }

    /**
     * Register the referenced port of the external SDK, only register once
     */
    public static void setStatsCore(StatsCore core) {
        if (statsCoreSet.compareAndSet(false, true)) {
            if (core != null) {
                statsCore = core;
            }
        }
    }

    public interface IdProvider {
        String getId();
    }

    /**
     * Callback of the external SDK
     */
    public interface EventListener {
        void onEvent(String event, int index, Bundle bundle);
    }

    public interface Bridge {
        void registerCallback(SdkFacade.CloudFileListener listener, String... strings);

        void removeKeys(String[] strings);

        void attachListener(SdkFacade.EventCallback callback, String... strings);

        String getStringWithFallback(String prefName, String fromSource, String key);

        String getString(String sourceName, String key);
    }

    /**
     * Callback when the external SDK is returned
     */
    public interface ResultCallback {
        void onResult(Bundle data, Context context);
    }
}
