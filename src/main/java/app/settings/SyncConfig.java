/*
 * Sync settings passed to SettingsFacade.init, with defaults that subclasses override. Every URL
 * getter returns null, the biz file list starts empty, full logging is off and the timer launches
 * on init.
 */
package app.settings;

import java.util.ArrayList;
import java.util.List;

import app.config2.SdkFacade;

public abstract class SyncConfig {
    public static final String AUTHMODE_TAG = "auth_mode";

    public enum AuthMode {
        NONE_MODE,
        HALF_MODE,
        STRICT_MODE
    }

    /**
     * Debug builds get STRICT_MODE and all others NONE_MODE; HALF_MODE is returned only by an
     * override.
     */
    public AuthMode getAuthMode() {
        return SdkFacade.isDebugBuild() ? AuthMode.STRICT_MODE : AuthMode.NONE_MODE;
    }

    public String getFileSyncUrl() {
        return null;
    }

    public String getAttributeSyncUrl() {
        return null;
    }

    public String getACSyncUrl() {
        return null;
    }

    public String getBizFileSyncUrl() {
        return null;
    }

    /**
     * A new list on each call, so a caller's changes are not seen by later calls.
     */
    public List<String> getBizFilesInfo() {
        return new ArrayList<>();
    }

    public String getHighPriorityFileSyncUrl() {
        return null;
    }

    public String getHighPriorityAttributeSyncUrl() {
        return null;
    }

    public String getHighPriorityACSyncUrl() {
        return null;
    }

    public boolean isLogAll() {
        return false;
    }

    public boolean isLaunchTimerOnInit() {
        return true;
    }
}
