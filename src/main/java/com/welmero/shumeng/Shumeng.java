/*
 * Adapts AntiCheatBase to AntiCheatCore by forwarding setData and go with their arguments
 * unchanged. The private constructor blocks creation from outside the class, and the Keep
 * annotation preserves the class through code shrinking.
 */
package com.welmero.shumeng;

import android.content.Context;
import android.os.Looper;
import androidx.annotation.Keep;

import org.anticheater.AntiCheatBase;
import org.core.AntiCheatCore;

@Keep
public class Shumeng extends AntiCheatBase {

    private static final String TAG = "anti.shumeng";
    private static final boolean DEBUG = false;

    private Shumeng() {
    }

    private static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }


    @Override
    public void setData(String s, String s1) {
        AntiCheatCore.setData(s, s1);
    }

    @Override
    public void go(Context context, String p1, String uid) {
        AntiCheatCore.go(context, p1, uid);

    }
}
