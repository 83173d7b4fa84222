/*
 * Thin helpers over a single preferences file named by prefsName and opened through PrefsUtils.
 * Writes through putAll and the put*2 methods use commit and block until the file is written.
 * putString2 uses apply and returns before the write finishes. Getters return 0, false or the
 * caller's default for missing keys.
 */
package app.sync2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Set;

import app.prefs.PrefsUtils;
import app.device3.StringDecoder;

public final class PrefsHelper {
    public static final PrefsHelper INSTANCE = new PrefsHelper();

    public static final String prefsName = StringDecoder.decode(new byte[]{});

    public static String getString3(Context context, String key, String defaultValue) {
        return PrefsUtils.getPreferences(context, prefsName).getString(key, defaultValue);
    }

    /**
     * Copies only Integer, Long, String and Boolean values, all in one commit. Other types, and
     * keys mapped to null, are skipped without error; for example, a Float or a nested Bundle
     * never reaches the preferences.
     */
    @SuppressLint("ApplySharedPref")
    public static void putAll(Context context, Bundle bundle) {
        SharedPreferences.Editor editor = PrefsUtils.getPreferences(context, prefsName).edit();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Object value = bundle.get(key);
            if (value instanceof Integer) {
                editor.putInt(key, ((Number) value).intValue());
            } else if (value instanceof Long) {
                editor.putLong(key, ((Number) value).longValue());
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            }
        }
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void putInt2(Context context, String key, int value) {
        PrefsUtils.getPreferences(context, prefsName).edit().putInt(key, value).commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void putLong2(Context context, String key, long value) {
        PrefsUtils.getPreferences(context, prefsName).edit().putLong(key, value).commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void putBoolean2(Context context, String key, boolean value) {
        PrefsUtils.getPreferences(context, prefsName).edit().putBoolean(key, value).commit();
    }

    /**
     * Reading a key that was stored with a different type throws ClassCastException from
     * SharedPreferences.
     */
    public static boolean getBoolean2(Context context, String key) {
        return PrefsUtils.getPreferences(context, prefsName).getBoolean(key, false);
    }

    public static int getInt2(Context context, String key) {
        return PrefsUtils.getPreferences(context, prefsName).getInt(key, 0);
    }

    public static long getLong3(Context context, String key, long defaultValue) {
        return PrefsUtils.getPreferences(context, prefsName).getLong(key, defaultValue);
    }

    public static void putString2(Context context, String key, String value) {
        // A read straight after this call already sees the new value in memory, even while the
        // disk write is pending.
        PrefsUtils.getPreferences(context, prefsName).edit().putString(key, value).apply();
    }
}
