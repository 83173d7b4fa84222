package app.device3;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import app.config2.SdkFacade;
import app.config4.AppChannelReader;
import app.config4.ChannelPrefs;

public class AdIdStore {

    public static String getAdId() {
        SharedPreferences sharedPreferences = SdkFacade.getContext2()
                .getSharedPreferences(PrefsNames.getPrefsName(SdkFacade.getContext2()), Context.MODE_PRIVATE);
        return sharedPreferences.getString("key_adid", "");
    }

    public static void setAdId(String adId) {
        SharedPreferences sharedPreferences = SdkFacade.getContext2()
                .getSharedPreferences(PrefsNames.getPrefsName(SdkFacade.getContext2()), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("key_adid", adId);
        editor.apply();
    }

    public static boolean isAdIdCheckNeeded() {
        if (!SdkFacade.isDebugBuild()) {
            return false;
        }

        long adSetTime = ChannelPrefs.getLong("", 0L);
        if (adSetTime > 0) {
            return false;
        }

        return "".equalsIgnoreCase(Build.BRAND)
                || "redmi".equalsIgnoreCase(Build.BRAND)
                || AppChannelReader.readChannel(SdkFacade.getContext2()).endsWith("013");
    }

    public static boolean isHonorDevice() {
        return "".equalsIgnoreCase(Build.BRAND)
                || "honor".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isRedmiDevice() {
        return "".equalsIgnoreCase(Build.BRAND)
                || "redmi".equalsIgnoreCase(Build.BRAND)
                || AppChannelReader.readChannel(SdkFacade.getContext2()).endsWith("013");
    }
}
