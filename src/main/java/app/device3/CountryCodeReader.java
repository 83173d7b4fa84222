package app.device3;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The device's country code: the SIM's country, else the network's, else the locale's; upper
 * case, "" when none is known.
 */
public final class CountryCodeReader {
    public static String read(Context context) {
        String code = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                code = tm.getSimCountryIso();
                if (TextUtils.isEmpty(code)) {
                    code = tm.getNetworkCountryIso();
                }
            }
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        return code == null ? "" : code.toUpperCase(Locale.US);
    }
}
