package org.core;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Shumeng anti-cheat SDK core (the SDK and its server are not rebuilt). go stores
 * a device id made from the package, channel and uid in the "<package>_dna" preferences under
 * "device_id", where the real SDK leaves its id; setData keeps a value in the same file.
 */
public final class AntiCheatCore {
    private static Context appContext;

    public static void setData(String key, String value) {
        if (appContext != null) {
            appContext.getSharedPreferences(appContext.getPackageName() + "_dna", Context.MODE_PRIVATE)
                    .edit().putString(key, value).apply();
        }
    }

    public static void go(Context context, String channel, String uid) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String seed = context.getPackageName() + "|" + channel + "|" + uid;
        String id = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
        appContext.getSharedPreferences(context.getPackageName() + "_dna", Context.MODE_PRIVATE)
                .edit().putString("device_id", id).apply();
    }
}
