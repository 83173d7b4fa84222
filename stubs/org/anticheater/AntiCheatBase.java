package org.anticheater;

import android.content.Context;

/**
 * Stand-in for the Shumeng anti-cheat SDK's plug-in base class (the SDK itself is not rebuilt):
 * only the two calls com.welmero.shumeng.Shumeng overrides.
 */
public abstract class AntiCheatBase {
    public abstract void setData(String key, String value);

    public abstract void go(Context context, String channel, String uid);
}
