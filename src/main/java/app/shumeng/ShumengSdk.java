package app.shumeng;

import android.content.Context;

import org.anticheater.AntiCheatBase;

import java.lang.reflect.Constructor;

/**
 * Starts the Shumeng device-id plug-in (com.welmero.shumeng.Shumeng, private constructor, made by
 * reflection) with the channel and the client id; the plug-in stores its id in "<package>_dna".
 */
public final class ShumengSdk {
    public static final String PLUGIN_CLASS = "com.welmero.shumeng.Shumeng";

    public static boolean fetch(Context context, String clientId, String channel) {
        try {
            Constructor<?> ctor = Class.forName(PLUGIN_CLASS).getDeclaredConstructor();
            ctor.setAccessible(true);
            AntiCheatBase plugin = (AntiCheatBase) ctor.newInstance();
            plugin.go(context, channel, clientId);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
