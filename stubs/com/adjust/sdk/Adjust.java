package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Adjust attribution SDK's static entry point (the SDK and its servers are not part of
 * this project). It holds only the members the project calls and records what it is given: the config it
 * was started with, session callback parameters, resume/pause counts, and every tracked event and ad revenue
 * (in static lists, each also logged under the tag "Adjust") so that a run can show them.
 */
public class Adjust {
    private static final String TAG = "Adjust";

    public static final List<AdjustEvent> trackedEvents = Collections.synchronizedList(new ArrayList<AdjustEvent>());
    public static final List<AdjustAdRevenue> trackedAdRevenues = Collections.synchronizedList(new ArrayList<AdjustAdRevenue>());
    public static final Map<String, String> sessionCallbackParameters = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public static volatile AdjustConfig startedConfig;
    public static volatile int resumeCount;
    public static volatile int pauseCount;
    private static volatile String adid;

    public static void onCreate(AdjustConfig config) {
        startedConfig = config;
        // The id is made from the app token and package, as the server would hand out one per install.
        String seed = config.appToken + "/" + (config.context != null ? config.context.getPackageName() : "");
        adid = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
        Log.i(TAG, "onCreate token=" + config.appToken + " env=" + config.environment + " adid=" + adid);
        final OnAttributionChangedListener listener = config.attributionListener;
        if (listener != null) {
            final AdjustAttribution attribution = new AdjustAttribution();
            attribution.adid = adid;
            attribution.trackerToken = config.defaultTracker;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAttributionChanged(attribution);
                }
            });
        }
    }

    /** The install's Adjust id, or null before {@link #onCreate} started the SDK. */
    public static String getAdid() {
        return adid;
    }

    public static void addSessionCallbackParameter(String key, String value) {
        sessionCallbackParameters.put(key, value);
        Log.i(TAG, "sessionCallbackParameter " + key + "=" + value);
    }

    public static void onResume() {
        resumeCount++;
        Log.i(TAG, "onResume #" + resumeCount);
    }

    public static void onPause() {
        pauseCount++;
        Log.i(TAG, "onPause #" + pauseCount);
    }

    public static void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
        Log.i(TAG, "trackEvent " + event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        trackedAdRevenues.add(adRevenue);
        Log.i(TAG, "trackAdRevenue " + adRevenue);
    }
}
