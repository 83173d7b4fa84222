package app.config4;

import android.app.Application;
import android.content.Context;

import java.util.List;

/**
 * The stats core SdkFacade reads through SdkRegistry (AppConfig on BaseConfig is the one the
 * SDK registers).
 */
public interface StatsCore {

    boolean isDebugMode();

    void setAppId(String id);

    String getAppId();

    String getUserId();

    Application getApplication();

    boolean isLogEnabled();

    String getChannelId();

    String getClientId();

    Context getContext();

    long getStartTime();

    long getSessionTime();

    String getRegion();

    long getInstallTime();

    String getUserAgent();

    String getServerDomain();

    List<String> getTags();

    int getVersionCode();

    String getVersionName();

    boolean isEnabledFlag();

    boolean isCrashTracking();

    boolean isAutoTrack();

    void onPrefsInitialized();
}
