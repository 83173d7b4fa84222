package app.device3;

import android.content.Context;

/**
 * Context.getSystemService that answers null instead of throwing (some ROMs throw for a service
 * they lack).
 */
public class SystemServices {

    public static Object getService(Context context, String name) {
        if (context == null) return null;
        try {
            return context.getSystemService(name);
        } catch (Throwable e) {
            return null;
        }
    }
}
