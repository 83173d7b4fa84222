/*
 * Returns the Google Mobile Ads SDK version string; it catches Throwable, so errors as well as
 * exceptions give an empty string.
 */
package app.ads8;

import com.google.android.gms.ads.MobileAds;

public final class SdkVersionHelper {

    public static String getVersion() {
        try {
            return MobileAds.getVersionString();
        } catch (final Throwable ignore) {
            return "";
        }
    }

}
