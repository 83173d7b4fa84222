/*
 * Stores one long status flag under the key "ksaiad" in the "ad_sp_helper" preferences, which
 * PrefsUtils opens with the SdkFacade context. A read returns -1 when nothing is stored. A write
 * goes through a fresh editor and apply(), which saves asynchronously.
 */
package app.adjust;

import android.content.SharedPreferences;

import app.config2.SdkFacade;
import app.prefs.PrefsUtils;

public class AdPrefs {

    public static long getStatus() {
        return getLong2("ksaiad", -1);
    }

    public static long getLong2(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }


    public static void setStatus(long timeMills) {
        putLong("ksaiad", timeMills);
    }

    public static SharedPreferences.Editor edit2() {
        return PrefsUtils.getPreferences(SdkFacade.getContext2(),"ad_sp_helper").edit();
    }

    public static void putLong(String key, long val) {
        SharedPreferences.Editor edit = edit2();
        edit.putLong(key, val);
        edit.apply();
    }

    public static SharedPreferences getPrefs() {
        return PrefsUtils.getPreferences(SdkFacade.getContext2(),"ad_sp_helper");
    }
}
