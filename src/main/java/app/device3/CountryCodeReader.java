package app.device3;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The device's country as an upper-case ISO 3166 code: the SIM's, else the network's, else the
 * locale's.
 */
public class CountryCodeReader {

    public static String read(Context context) {
        String code = DeviceIdentity.getSimCcode(context);
        if (TextUtils.isEmpty(code)) {
            code = DeviceIdentity.getNetCcode(context);
        }
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        return code == null ? "" : code.toUpperCase(Locale.US);
    }
}
