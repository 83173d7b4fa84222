/*
 * Static lookup from entry name to AdEntry, filled by register only while the map is empty, so the
 * first non-empty registration wins and later ones are ignored. Lookups return null for empty
 * names or unknown keys.
 */
package app.admanager;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.entry.AdEntry;

public class AdCache {
    public static final Map<String, AdEntry> entries = new HashMap<>();

    public static String getEntryName(String entryName) {
        if (TextUtils.isEmpty(entryName)) return null;
        if (!entries.containsKey(entryName)) return null;

        return entries.get(entryName).getName();
    }

    // Second "_"-separated part of the entry's id, or null if there is none.
    public static String getEntrySubId(String entryName) {
        if (TextUtils.isEmpty(entryName)) return null;
        if (!entries.containsKey(entryName)) return null;
        String str = entries.get(entryName).getFullId();
        if (TextUtils.isEmpty(str)) return null;
        // "x_y_z" yields "y"; "xyz" splits into one part and yields null.
        String[] strings = str.split("_");
        if (strings.length < 2) return null;

        return strings[1];
    }

    public static void register(Map<String, AdEntry> entries) {
        if (!AdCache.entries.isEmpty()) return;

        AdCache.entries.putAll(entries);
    }

}
