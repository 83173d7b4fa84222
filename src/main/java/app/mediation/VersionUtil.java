package app.mediation;

/**
 * SDK 版本获取
 */
public final class VersionUtil {
    /**
     * Any Throwable, including an Error, yields an empty string instead of propagating.
     */
    public static String readVersion() {
        try {
            return readVersion();
        } catch (Throwable t) {
            return "";
        }
    }
}
