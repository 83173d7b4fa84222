package app.mediation;

import com.google.android.gms.ads.MobileAds;

/**
 * SDK 版本获取
 */
public final class VersionUtil {
    /**
     * The version of the SDK ShieldInitializer names (getAdsClassName). Any Throwable, including an Error, yields an empty string instead of propagating.
     */
    public static String readVersion() {
        try {
            return MobileAds.getVersionString();
        } catch (Throwable t) {
            return "";
        }
    }
}
