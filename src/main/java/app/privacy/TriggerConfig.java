/*
 * Reads cloud config values from the "loki_kws_pref" preferences, caches a status number and a
 * function name in static fields, and schedules background work through WorkScheduler. The first
 * getStatus call schedules an external work trigger one second later when auto-tracking is on.
 * onAppEvent passes the privacy info to the scheduler and, when crash tracking is on, reads the
 * function six seconds later. Both delayed tasks continue on the UI thread executor.
 */
package app.privacy;

import android.text.TextUtils;

import androidx.work.Data;

import app.config2.SdkFacade;
import app.config4.ChannelPrefs;
import app.prefs.PrefsUtils;
import app.worker.WorkScheduler;

import bolts.Continuation;
import bolts.Task;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class TriggerConfig {

    public static void triggerExternalWork() {

        // The work input has schedule time 0 and the from_external source tag; the same tag is
        // also passed to scheduleWork.
        Data data = new Data.Builder()
                .putLong("schedule_time_l", 0)
                .putString("from_source_s", "from_external")
                .build();

        WorkScheduler.getInstance().scheduleWork("from_external",data);
    }


    /** Sent in this package when the cloud config ("loki_kws_pref") carries a new channel. */
    public static final String CHANNEL_ACTION = "app.privacy.CHANNEL_UPDATE";

    public static final String EMPTY_STRING = new String("");
    /**
     * -2 stands for an unknown status; only 0 and 1 count as cache hits, so any other cached value
     * is read again on the next call.
     */
    public static int cachedStatus = -2;
    public static String cachedFunction = EMPTY_STRING;

    /**
     * Makes sure getStatus schedules the external work at most once per process.
     */
    public static boolean initialized = false;

    public static Map<String, ?> getKwsPrefs() {
        return PrefsUtils.getAll(SdkFacade.getContext2(), "loki_kws_pref");
    }

    public static int getStatus() {
        int res = cachedStatus;
        if (res == 1 || res == 0) {
            ;// cache hit
        } else {
            res = -2;
            // ChannelPrefs takes priority: a 0 or 1 from it is cached and the preference string is
            // not read.
            int version = ChannelPrefs.getStatus();
            if (version == 1 || version == 0) {
                res = version;
                cachedStatus = res;
            } else {
                // Falls back to the config key with default "-2". For example, "1" caches 1. "7"
                // caches 7, but the next call reads again because 7 is no hit. A non-number leaves
                // res at -2, and -2 is cached.
                String s = getPrefString(ConfigConstants.CONFIG_STRING, -2 + "");
                if (!TextUtils.isEmpty(s)) {
                    try {
                        res = Integer.parseInt(s);
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                    cachedStatus = res;
                }
            }
        }
        // Runs on the first call, whichever branch produced res.
        if (!initialized) {
            initialized = true;
            if(SdkFacade.isAutoTrack()){
                // 1000 ms is one second.
                Task.delay(1000).continueWith(new Continuation<Void, Object>() {
                    @Override
                    public Object then(Task<Void> task) throws Exception {
                        triggerExternalWork();
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        }

        return res;
    }

    public static String getFunction() {
        String function = EMPTY_STRING;
        // Only a non-empty cached value counts as a hit; an empty result is never cached, so a
        // missing function is looked up on every call.
        if (!TextUtils.isEmpty(cachedFunction)) {
            function = cachedFunction;
        } else {
            String string = getPrefString(EMPTY_STRING, EMPTY_STRING);
            if (!TextUtils.isEmpty(string)) {
                try {
                    // The stored value is parsed as JSON and its "function" field taken; malformed
                    // JSON leaves the result empty.
                    function = new JSONObject(string).optString("function");
                } catch (Exception ignore) {
                    // ignore
                }
                if (!TextUtils.isEmpty(function)) {
                    cachedFunction = function;
                }
            }
        }
        return function;
    }

    public static String getPrefString(String key, String defValue) {
        // Every preference read in this class uses the same "loki_kws_pref" store through the SDK
        // context.
        return PrefsUtils.getString(SdkFacade.getContext2(), "loki_kws_pref", key, defValue);
    }


    public static void onAppEvent(PrivacyInfo privacyInfo) {
        System.currentTimeMillis();
        WorkScheduler.getInstance().setPrivacyInfo(privacyInfo);
        if (SdkFacade.isCrashTracking()) {
            // 6 * 1000 ms is six seconds; the delayed call only fills cachedFunction, and its
            // return value is dropped.
            Task.delay(6 * 1000).continueWith(new Continuation<Void, Object>() {
                @Override
                public Object then(Task<Void> task) throws Exception {
                    getFunction();
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    public static void setExecutor(ExecutorService executor){
        // Passes the executor to WorkScheduler.
        WorkScheduler.getInstance().setExecutor(executor);
    }

}
