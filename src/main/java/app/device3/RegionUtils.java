package app.device3;

import android.content.Context;

/**
 * Whether the device is in mainland China, by its country code (SIM, network, then locale).
 */
public class RegionUtils {

    public static boolean isChina(Context context) {
        return "CN".equals(CountryCodeReader.read(context));
    }
}
