/*
 * Returns the Mobile Ads SDK version string, or an empty string if the call throws anything.
 */
package app.ads7;

import com.google.android.gms.ads.MobileAds;

public final class AdMobUtils {
    public static String getVersion() {
        try {
            return MobileAds.getVersionString();
        } catch (Throwable unused) {
            return "";
        }
    }
}
