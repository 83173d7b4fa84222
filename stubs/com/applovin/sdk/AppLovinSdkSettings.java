/*
 * Stand-in for the AppLovin SDK settings (com.applovin.sdk): only the members the project calls.
 * It keeps what it is given, so a run can see the settings the program chose.
 */
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLovinSdkSettings {
    private boolean verboseLogging;
    private boolean muted;
    private List<String> initializationAdUnitIds;
    private final Map<String, String> extraParameters = new HashMap<>();

    public AppLovinSdkSettings(Context context) {
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public boolean isVerboseLoggingEnabled() {
        return verboseLogging;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setInitializationAdUnitIds(List<String> adUnitIds) {
        this.initializationAdUnitIds = adUnitIds;
    }

    public List<String> getInitializationAdUnitIds() {
        return initializationAdUnitIds;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public Map<String, String> getExtraParameters() {
        return extraParameters;
    }
}
