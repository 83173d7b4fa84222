package app.ads9;

import android.content.Context;

import app.adconfig.AdConfig2;
import app.adinfo.AdData;
import app.adinfo.AdEventTracker;
import app.initsdk.AdsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Initializes an ad network once per ad unit. The first load runs doLoad, loads during it queue
 * their callbacks, and finishLoad answers them all.
 */
public abstract class AdLoader2 {
    public volatile AdConfig2 adConfig;
    public final Object lock = new Object();
    /**
     * Mirrored in AdsManager.shownFlags under the ad unit id, so instances with the same id share
     * it.
     */
    public volatile boolean loading = false; // Represents the loading status
    public volatile boolean blocked = false; // Represents the finished initialization
    public final List<LoadCallback> callbacks = Collections.synchronizedList(new ArrayList<LoadCallback>());
    public AdData adRecord;

    public abstract String getNetworkName();

    public abstract String getAdUnitId();

    public void onResult(ErrorListener listener) {
    }

    public String getPlacement() {
        return "";
    }

    public abstract boolean canLoad(Context context);

    public abstract void doLoad(Context context, AdConfig2 adConfig);

    public void postResult(final ErrorListener listener) {
        // onResult runs on the AdsManager background thread, not on the caller's.
        AdsManager.getInstance().runInBackground(new Runnable() {
            public void run() {
                AdLoader2.this.onResult(listener);
            }
        });
    }

    public String getConfigId() {
        // With no config the id is an empty string, never null.
        if (adConfig == null) {
            return "";
        }
        return adConfig.getConfigId();
    }

    public void load(LoadCallback callback) {
        if (AdsManager.networks != null) {
            AdConfig2 config = AdsManager.networks.get(this.getAdUnitId());
            loadWithConfig(AdsManager.getContext(), config, callback);
        } else {
            // Without a network map the load proceeds with a null config.
            loadWithConfig(AdsManager.getContext(), null, callback);
        }
    }

    public void loadWithConfig(Context context, AdConfig2 config, LoadCallback callback) {
        // Get the object that records the loading status
        if (AdsManager.loadedFlags.containsKey(this.getAdUnitId())) {
            // The shared state is copied in before the lock, so another instance's progress for
            // this id is honoured.
            blocked = AdsManager.loadedFlags.get(this.getAdUnitId());
        }
        if (AdsManager.shownFlags.containsKey(this.getAdUnitId())) {
            loading = AdsManager.shownFlags.get(this.getAdUnitId());
        }

        adConfig = config;
        synchronized (lock) {
            // When already initialized the callback runs at once, while the lock is held.
            if (this.canLoad(context) || this.blocked) { // Indicates that the ad network is already initialized
                blocked = true; // Mark it as initialized
                AdsManager.loadedFlags.put(getAdUnitId(), true);
                // If a callback is given, execute its onSuccess method
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                // The check and the enqueue share the lock, so this instance starts at most one
                // doLoad until finishLoad clears loading. A null callback is queued, and
                // finishLoad skips it.
                if (this.loading) {
                    // If it is already loading but has not got the result, the callback will be stored first
                    this.callbacks.add(callback);
                } else {
                    // If it is not loaded, set it to loading state
                    setLoading(true);
                    // Store the callback
                    this.callbacks.add(callback);
                    // Start statistics
                    startTracking();
                    // Start loading
                    this.doLoad(context, config);
                }
            }

        }
    }

    /**
     * Subclasses must call this when doLoad ends. Otherwise loading stays true and later loads
     * only queue callbacks. startTracking must have run first, because adRecord is created there.
     */
    public void finishLoad(boolean success, String error) {
        this.setBlocked(success);
        reportInitState(success);
        // loading is cleared before the callbacks run, so a callback that loads again after a
        // failure starts a new attempt.
        List<LoadCallback> pending;
        synchronized (lock) {
            setLoading(false);
            pending = new ArrayList<LoadCallback>(callbacks);
            // Clearing stops a later finishLoad from notifying these callers again.
            callbacks.clear();
        }

        //Report loading status
        for (LoadCallback callback : pending) {
            if (callback == null) {
                continue;
            }

            if (success) {
                callback.onSuccess();
            } else {
                callback.onError(error);
            }
        }

    }

    public final void reportInitState(boolean success) {
        adRecord.setLoadUrl((success ? AdData.InitState.INIT_STATE_SUC : AdData.InitState.INIT_STATE_FAIL).value);
        //Initialization status report
        AdEventTracker.getInstance().onInitResult(adRecord);
    }

    /**
     * The beginning of statistics
     */
    public final void startTracking() {
        //Create the record for this load
        adRecord = new AdData();
        //Set the start loading time
        adRecord.setLoadStartTime(System.currentTimeMillis());
        //Configuration id
        adRecord.setSourceName(getConfigId());
        //Advertising platform sourceId
        adRecord.setSourceId(getNetworkName());
        //Set the URL of the configuration
        if (this.adConfig != null) {
            // With no config the record keeps no URL.
            adRecord.setShowUrl(this.adConfig.getUrl());
        }

        adRecord.setExtra(getPlacement());

        //Report start loading
        AdEventTracker.getInstance().onInitStart(adRecord);
    }

    public interface LoadCallback {
        void onSuccess();

        void onError(String error);
    }

    public interface ErrorListener {
        void onFailure(String message);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // Written under the ad unit id so other loaders for that id see the state.
        AdsManager.shownFlags.put(this.getAdUnitId(), this.loading);
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
        AdsManager.loadedFlags.put(this.getAdUnitId(), this.blocked);
    }

}
