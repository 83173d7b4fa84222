/*
 * Process-wide store, keyed by ad id, of loaded ad wrappers and of pending container listeners.
 * AdRequest2 puts a wrapper here when a load succeeds, and AdLoader2 takes it out by the same id,
 * so whoever takes an entry removes it for everyone else. Changes are made under the instance lock
 * on top of the concurrent maps.
 */
package app.adcache;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public final class AdCache {
    public static AdCache sInstance;
    public final ConcurrentHashMap<String, app.ads11.AdWrapper> adCache = new ConcurrentHashMap();
    public final ConcurrentHashMap<String, app.ads11.AdContainer.Listener> pendingCallbacks = new ConcurrentHashMap();

    public static synchronized AdCache getInstance() {
        AdCache cache;
        synchronized (AdCache.class) {
            if (sInstance == null) {
                sInstance = new AdCache();
            }
            cache = sInstance;
        }
        return cache;
    }

    public final void cacheAd(String str, app.ads11.BaseAdAdapter adapter, app.ads11.AdContainer container) {
        // Empty keys are ignored, and so are calls where both adapter and container are null.
        if (!TextUtils.isEmpty(str) && (adapter != null || container != null)) {
            app.ads11.AdWrapper wrapper = (app.ads11.AdWrapper) this.adCache.get(str);
            if (wrapper != null) {
                // An existing wrapper is removed from the map but reused below, so only the
                // non-null parts are replaced; passing a container alone keeps the earlier
                // adapter.
                removeAd(str);
            }
            synchronized (this) {
                if (wrapper == null) {
                    wrapper = new app.ads11.AdWrapper();
                }
                if (adapter != null) {
                    wrapper.setAdapter(adapter);
                }
                if (container != null) {
                    wrapper.setContainer(container);
                }
                this.adCache.put(str, wrapper);
            }
        }
    }

    public final void cacheCallback(String str, app.ads11.AdContainer.Listener callback) {
        if (!TextUtils.isEmpty(str) && callback != null) {
            // A callback already registered for this id is dropped and replaced, so duplicate
            // registrations keep only the latest.
            if (this.pendingCallbacks.get(str) != null) {
                takeCallback(str);
            }
            synchronized (this) {
                this.pendingCallbacks.put(str, callback);
            }
        }
    }

    public final app.ads11.AdWrapper takeAd(String str) {
        app.ads11.AdWrapper remove;
        synchronized (this) {
            // Removes and returns the wrapper, so a second take for the same id yields null; empty
            // ids also yield null.
            remove = TextUtils.isEmpty(str) ? null : this.adCache.remove(str);
        }
        return remove;
    }

    public final app.ads11.AdWrapper getAd(String str) {
        app.ads11.AdWrapper wrapper;
        synchronized (this) {
            // Peeks without removing, unlike takeAd.
            wrapper = TextUtils.isEmpty(str) ? null : this.adCache.get(str);
        }
        return wrapper;
    }

    public final app.ads11.AdContainer.Listener takeCallback(String str) {
        app.ads11.AdContainer.Listener remove;
        synchronized (this) {
            remove = TextUtils.isEmpty(str) ? null : this.pendingCallbacks.remove(str);
        }
        return remove;
    }

    public final void removeAd(String str) {
        synchronized (this) {
            if (!TextUtils.isEmpty(str)) {
                this.adCache.remove(str);
            }
        }
    }
}
