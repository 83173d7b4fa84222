/*
 * Contract for an ad unit controller: it sets its unit id and listeners, loads with request
 * parameters, shows in an Activity and exposes its AdEvent report.
 */
package app.adcache;

import android.app.Activity;

import app.report.AdEvent;

public interface AdController {
    String getUnitId();

    void load(AdRequestParams adRequestParams);

    void setCallback(LoadCallback loadCallback);

    void setLoadListener(AdStateListener stateListener);

    void setUnitId(String str);

    void show(Activity activity);

    AdEvent getAdInfo();

}
