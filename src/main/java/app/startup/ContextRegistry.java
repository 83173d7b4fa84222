package app.startup;

import android.content.Context;

/**
 * Holds the application context for code that starts before the SDK facade has one.
 */
public final class ContextRegistry {
    public static volatile Context context;

    public static void register(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }
}
