package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Reads and writes values in a named SharedPreferences file of the app (private mode). Each call
 * names the file, so one helper serves every store ("nova_config", "loki_kws_pref",
 * "game_shared_prefs" ...). Writes are applied at once in memory and saved in the background.
 */
public final class PrefsUtils {

    /**
     * Application context kept by initialize, used when a call passes a null context.
     */
    public static volatile Context appContext;

    /**
     * Keeps the application context of the given one; a null context leaves the kept one.
     */
    public static void initialize(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        Context ctx = context != null ? context : appContext;
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String name, String key, String def) {
        return getPreferences(context, name).getString(key, def);
    }

    public static int getInt(Context context, String name, String key, int def) {
        return getPreferences(context, name).getInt(key, def);
    }

    public static void putInt(Context context, String name, String key, int value) {
        getPreferences(context, name).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String name, String key, boolean def) {
        return getPreferences(context, name).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        getPreferences(context, name).edit().putBoolean(key, value).apply();
    }

    public static Map<String, ?> getAll(Context context, String name) {
        return getPreferences(context, name).getAll();
    }
}
