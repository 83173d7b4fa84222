package app.config4;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.device3.PackageNameReader;

import java.util.Locale;

/**
 * The stats core's state: the application, the ids and switches the host sets, and the start
 * times. init runs the prefs import and install bookkeeping (AppInitializer); the store-backed
 * values (channel, client id, tags, token, install records) come from the subclass.
 */
public abstract class BaseConfig implements StatsCore {

    public Context context;
    public Application application;
    public String appId;
    public String userId;
    public String serverDomain;
    public boolean debugMode;
    public boolean enabledFlag;
    public boolean crashTracking;
    public boolean autoTrack = true;
    public long startTime;
    public long sessionTime;
    public long installTime;

    public abstract String getAppPackageName();

    public abstract long getFirstInstallTime();

    public abstract boolean isVersionUnchanged();

    public abstract boolean isCollectEnabled();

    public abstract long getLastUpdateTime();

    public abstract String getAppVersionName();

    public abstract boolean isEnabled();

    public abstract long getFirstLaunchTime();

    public abstract String getToken();

    /**
     * Keeps the application context, starts the session clock, then imports the legacy prefs and
     * records the install and version (AppInitializer).
     */
    public void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        if (context instanceof Application) {
            application = (Application) context;
        }
        startTime = System.currentTimeMillis();
        sessionTime = startTime;
        new AppInitializer().initialize();
    }

    /**
     * The host's own ids and debug switch, then init. A non-empty channel is stored before the
     * bookkeeping, so it wins over the package's channel.
     */
    public void initWithConfig(Application app, int id, String channel, boolean enableDebug, String user, int versionMajor, int versionMinor) {
        context = app;
        application = app;
        appId = String.valueOf(id);
        userId = user;
        debugMode = enableDebug;
        if (!TextUtils.isEmpty(channel)) {
            ChannelPrefs.setChannelId(channel);
        }
        init(app);
    }

    @Override
    public boolean isDebugMode() {
        return debugMode;
    }

    @Override
    public void setAppId(String id) {
        appId = id;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public boolean isLogEnabled() {
        return debugMode;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getSessionTime() {
        return sessionTime;
    }

    @Override
    public String getRegion() {
        return Locale.getDefault().getCountry();
    }

    /**
     * The first launch time the bookkeeping recorded; the package's install time until then.
     */
    @Override
    public long getInstallTime() {
        return installTime > 0 ? installTime : getFirstInstallTime();
    }

    @Override
    public String getUserAgent() {
        return System.getProperty("http.agent");
    }

    @Override
    public String getServerDomain() {
        return serverDomain;
    }

    @Override
    public int getVersionCode() {
        return PackageNameReader.getVersionCode(context);
    }

    @Override
    public String getVersionName() {
        return getAppVersionName();
    }

    @Override
    public boolean isEnabledFlag() {
        return enabledFlag;
    }

    @Override
    public boolean isCrashTracking() {
        return crashTracking;
    }

    @Override
    public boolean isAutoTrack() {
        return autoTrack;
    }

    /**
     * Called by SdkFacade once the bookkeeping has written the store: the recorded first launch
     * time becomes the install time.
     */
    @Override
    public void onPrefsInitialized() {
        installTime = getFirstLaunchTime();
    }
}
