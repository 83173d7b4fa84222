/*
 * Static entry point over SdkRegistry. Most getters delegate to the stats core held by
 * SdkRegistry, which init and initWithConfig set to AppConfig.getInstance() before initializing
 * it, so one of them must run before those getters are used. The bridge-based methods do nothing,
 * or return the given default, when no bridge is registered. readProperty falls back to reading a
 * properties file from the app's assets.
 */
package app.config2;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.common.SharedParams;
import app.config3.LegacyConfigStore;
import app.config3.SdkRegistry;
import app.config4.AppConfig;
import app.stream.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SdkFacade {

    /**
     * Passes the callback straight to SdkRegistry.
     */
    public static void addListener(final SdkRegistry.ResultCallback callback) {
        SdkRegistry.addListener(callback);
    }

    /**
     * Forwards the keys to the bridge's removeKeys; does nothing without a bridge.
     */
    public static void trackEvents(final String... keys) {
        final SdkRegistry.Bridge bridge = SdkRegistry.getBridge();
        if (bridge != null) {
            bridge.removeKeys(keys);
        }
    }

    /**
     * Registers the listener with the bridge for the given filters; does nothing without a bridge.
     */
    public static void trackEventWithCallback(final EventCallback listener, final String... filters) {
        final SdkRegistry.Bridge bridge = SdkRegistry.getBridge();
        if (bridge != null) {
            bridge.attachListener(listener, filters);
        }
    }

    /**
     * Registers the listener with the bridge for the given keys; does nothing without a bridge.
     */
    public static void uploadFiles(final CloudFileListener listener, final String... keys) {
        final SdkRegistry.Bridge bridge = SdkRegistry.getBridge();
        if (bridge != null) {
            bridge.registerCallback(listener, keys);
        }
    }

    /**
     * debug模式开关
     */
    public static boolean isDebugMode() {
        return SdkRegistry.getStatsCore().isDebugMode();
    }

    /**
     * 设置应用id
     */
    public static void setAppId2(String id) {
        SdkRegistry.getStatsCore().setAppId(id);
    }

    /**
     * The stats core is registered in SdkRegistry first and initialized second.
     */
    public static void init(Context context) {
        SdkRegistry.setStatsCore(AppConfig.getInstance());
        AppConfig.getInstance().init(context);
    }

    /**
     * 获取应用id
     */
    public static String getAppId2() {
        return SdkRegistry.getStatsCore().getAppId();
    }

    /**
     * 获取用户id
     */
    public static String getUserId() {
        return SdkRegistry.getStatsCore().getUserId();
    }

    /**
     * 获取app全局application.
     *
     * @return 当前application.
     */
    public static Application getApplication() {
        return SdkRegistry.getStatsCore().getApplication();
    }

    public static boolean isLogEnabled() {
        return SdkRegistry.getStatsCore().isLogEnabled();
    }

    public static String getChannel() {
        return SdkRegistry.getStatsCore().getChannelId();
    }

    public static String getClientId2() {
        return SdkRegistry.getStatsCore().getClientId();
    }

    /**
     * Returns defaultValue unchanged when no bridge is registered.
     */
    public static String getStringOrDefault(final String key, final String defaultValue) {
        final SdkRegistry.Bridge bridge = SdkRegistry.getBridge();
        if (bridge != null) {
            return bridge.getString(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * 读取assets下的属性文件配置
     *
     * @param key 属性名
     * @return 属性值
     */
    public static String readProperty(final String file, final String key, final String defaultValue) {
        // A registered bridge answers fully, and the assets file is then not read.
        final SdkRegistry.Bridge bridge = SdkRegistry.getBridge();
        if (bridge != null) {
            return bridge.getStringWithFallback(file, key, defaultValue);
        }

        // The asset fallback reaches getContext2(), which needs the stats core to be set.
        String value = defaultValue;
        InputStream in = null;
        try {
            in = getContext2().getAssets().open(file);
            final Properties properties = new Properties();
            properties.load(in);
            // A missing key yields defaultValue, and so does a missing or unreadable file, because
            // the IOException is ignored.
            value = properties.getProperty(key, defaultValue);
        } catch (IOException e) {
            // skip an exception
        } finally {
            // Runs whether loading worked or not, so an opened stream is closed.
            IoUtils.closeQuietly(in);
        }
        return value;
    }

    /**
     * 获取contenxt上下文，用来操作当前应用
     */
    public static Context getContext2() {
        return SdkRegistry.getStatsCore().getContext();
    }

    /**
     * Called by AppInitializer after the install bookkeeping has written the store.
     */
    public static void onPrefsInitialized() {
        SdkRegistry.getStatsCore().onPrefsInitialized();
    }

    public static long getStartTime() {
        return SdkRegistry.getStatsCore().getStartTime();
    }

    public static long getSessionTime() {
        return SdkRegistry.getStatsCore().getSessionTime();
    }

    public static LegacyConfigStore getAnalytics() {
        return null;
    }

    public static String getRegion() {
        return SdkRegistry.getStatsCore().getRegion();
    }

    public static long getInstallTime() {
        return SdkRegistry.getStatsCore().getInstallTime();
    }

    public static String getUserAgent() {
        return SdkRegistry.getStatsCore().getUserAgent();
    }

    public static String getServerDomain() {
        return SdkRegistry.getStatsCore().getServerDomain();
    }

    public static List<String> getTags2() {
        return SdkRegistry.getStatsCore().getTags();
    }

    public static int getVersionCode2() {
        return SdkRegistry.getStatsCore().getVersionCode();
    }

    public static String getVersionName2() {
        return SdkRegistry.getStatsCore().getVersionName();
    }

    /**
     * Same registration order as init, but the app id, channel, debug switch, user and version
     * numbers are supplied directly.
     */
    public static void initWithConfig(final Application app, final int appId, final String channel, final boolean enableDebug, final String user, final int versionMajor, final int versionMinor) {
        SdkRegistry.setStatsCore(AppConfig.getInstance());
        AppConfig.getInstance().initWithConfig(app, appId, channel, enableDebug, user, versionMajor, versionMinor);
    }

    /**
     * 是否启用测试环境
     */
    public static boolean isEnabledFlag() {
        return SdkRegistry.getStatsCore().isEnabledFlag();
    }

    /**
     * Unlike most getters here, this reads SharedParams and does not touch the stats core.
     */
    public static boolean isDebugBuild() {
        return SharedParams.isFeatureOff();
    }

    /**
     * 是否抓取
     */
    public static boolean isCrashTracking() {
        return SdkRegistry.getStatsCore().isCrashTracking();
    }

    /**
     * 是否启用自动界面跟踪
     */
    public static boolean isAutoTrack() {
        return SdkRegistry.getStatsCore().isAutoTrack();
    }

    /**
     * 事件回调
     *
     * @param key    属性名
     * @param type   监听器id
     * @param result 回调结果
     */
    public static void dispatchCallback(final String key, final int type, final Bundle result) {
        // The event is dropped when no event listener is registered.
        final SdkRegistry.EventListener listener = SdkRegistry.getEventListener();
        if (listener == null) {
            return;
        }
        listener.onEvent(key, type, result);
    }

    /**
     * 事件回调
     */
    public static interface EventCallback {
        /**
         * Listener type taken by trackEventWithCallback.
         */
        public void onEvent(String key, Map<String, String> values);
    }

    public static interface CloudFileListener {
        /**
         * Listener type taken by uploadFiles.
         */
        public void onCloudFileUpdated(String fileId);
    }

}
