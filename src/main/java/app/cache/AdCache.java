/*
 * Keeps a list of cache entries for each key, oldest first. add2 appends to a key's list and get
 * hands out the oldest entry that is still fresh. Both work under one shared lock, so a list never
 * changes while another thread is reading it.
 */
package app.cache;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AdCache Class 广告缓存管理.
 */
public final class AdCache {
    public static AdCache instance;
    public final Object lock = new Object();
    public volatile ConcurrentHashMap<String, List<CacheEntry>> entries = new ConcurrentHashMap<>();

    /*单例创建*/
    public static synchronized AdCache getInstance() {
        if (instance == null) instance = new AdCache();
        return instance;
    }

    public final void add2(String key, CacheEntry cacheEntry) {
        if (TextUtils.isEmpty(key)) return;
        if (cacheEntry == null) return;
        synchronized (lock) {
            // A key mapped to null counts as absent and gets a new empty list.
            if (!entries.containsKey(key) || entries.get(key) == null) {
                entries.put(key, new ArrayList<CacheEntry>());
            }
            entries.get(key).add(cacheEntry);
        }
    }

    public final CacheEntry get(String key) {
        if (TextUtils.isEmpty(key)) return null;
        synchronized (lock) {
            if (!entries.containsKey(key) || entries.get(key) == null) return null;
            return poll(key);
        }
    }

    /* Removes entries from the head until a fresh one is found */
    public final CacheEntry poll(String key) {
        while (true) {
            // poll expects the key to have a list, which get checks before calling it. Stale
            // entries taken off the head are thrown away, so a key holding only stale entries ends
            // up empty and returns null.
            if (entries.get(key).isEmpty()) return null;
            CacheEntry entry = entries.get(key).remove(0);
            if (entry.isFresh()) return entry;
        }
    }
}
