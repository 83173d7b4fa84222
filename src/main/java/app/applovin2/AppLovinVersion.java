/*
 * Returns the AppLovin SDK's VERSION constant, or an empty string if reading it throws any
 * Throwable.
 */
package app.applovin2;

/**
 * AppLovin MAX 版本号获取工具：读取 SDK 常量
 */
public final class AppLovinVersion {

    public static String getVersion() {
        try {
            return com.applovin.sdk.AppLovinSdk.VERSION;
        } catch (Throwable t) {
            return "";
        }
    }
}
