package app.sync2;

import android.content.SharedPreferences;

import app.config2.SdkFacade;
import app.prefs.PrefsUtils;

import java.util.Map;

/**
 * The cloud attribute values the attribute sessions received, kept in their own prefs file.
 */
public final class ConfigCache {
    public static final ConfigCache INSTANCE = new ConfigCache();

    public static final String PREFS_NAME = "cloud_attributes";

    public SharedPreferences getPrefs() {
        return PrefsUtils.getPreferences(SdkFacade.getContext2(), PREFS_NAME);
    }

    public String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public void putAll(Map<String, String> values) {
        SharedPreferences.Editor editor = getPrefs().edit();
        for (Map.Entry<String, String> e : values.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        editor.apply();
    }
}
