package app.crashcore;

import android.app.Application;

import app.collector.ClientInfoCollector;
import app.crash.CrashHandler;

import java.util.List;

/**
 * What the crash reporter needs from the host: app identity, the server url and the collectors
 * that fill a report. CrashReporter reads only this type.
 */
public abstract class BaseCrashConfig implements ClientInfoCollector.ClientInfo {

    public abstract Application getApplication();

    public abstract String getAppLabel();

    public abstract String getAppPackageName();

    public abstract String getAppVersionName();

    /**
     * True when a report should wait for the user's consent before it is sent.
     */
    public abstract boolean isConfirmUploadByAskUser();

    public abstract int getVersionCode();

    /**
     * Asked in order for every report; see CrashHandler.HandleResult for how each answer counts.
     */
    public abstract List<CrashHandler> getAllCollectors();

    @Override
    public abstract String getClientId();

    @Override
    public abstract String getChannelId();

    public abstract String getCurrentProcessName();

    public abstract String getServerUrl();

    /**
     * True: the stack text holds the whole cause chain; false: only the thrown exception's frames.
     */
    public abstract boolean shouldCaptureChainException();

    public abstract String getTimestamp();

    /**
     * True: every step of the reporter is written to CrashLogger as well.
     */
    public abstract boolean isDebugEventEnable();
}
