package app.device3;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class UnknownSourcesUtil {

    @SuppressWarnings("deprecation")
    public static boolean isUnknownSourcesEnabled(Context context) {
        int enabled = -1;
        try {
            enabled = Build.VERSION.SDK_INT < 17 || Build.VERSION.SDK_INT >= 21 ?
                    Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) :
                    Settings.Global.getInt(context.getContentResolver(), Settings.Global.INSTALL_NON_MARKET_APPS);
        } catch (Exception e) {
        }

        return enabled == 1;
    }
}
