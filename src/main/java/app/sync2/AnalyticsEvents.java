/*
 * Builds analytics bundles and hands them to SdkFacade.dispatchCallback under logTag. Most log
 * methods fill the keys action_s, source_s, name_s and count-style numbers, then pass the bundle
 * to logEvent, which decides whether to sample before dispatching. logIfEnabled instead dispatches
 * with its own code, and only when the auth config asks to log everything. Sources are reduced to
 * a "1" or "0" flag by getSourceFlag. The sampling decision is computed once and kept in the
 * static logEnabledState.
 */
package app.sync2;

import android.os.Bundle;

import cloud.CloudEvent;

import app.cloudsync.CloudController;
import app.cloudsync.SyncSession.EventSource;
import app.config2.SdkFacade;
import app.settings.SyncConfig;
import app.device3.Sampler;
import app.device3.StringDecoder;

public final class AnalyticsEvents {
    public static final AnalyticsEvents INSTANCE = new AnalyticsEvents();

    public static final String logTag = StringDecoder.decode(new byte[]{});

    /**
     * Tri-state cache for isLogEnabled: -1 means not yet decided, 1 means enabled, and any other
     * value means disabled.
     */
    public static int logEnabledState = -1;

    public static String getLogTag() {
        return logTag;
    }

    public static String getSourceFlag(EventSource source) {
        // Reduces the source to its channel's enabled flag, so two sources with the same flag log
        // identically.
        return source.channel.enabled ? "1" : "0";
    }

    public static void logActionCount(int count, String source, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "");
        bundle.putString("source_s", source);
        bundle.putString("name_s", action);
        bundle.putInt("count_l", count);
        logEvent(bundle, true);
    }

    public static void logIfEnabled(Bundle bundle) {
        SyncConfig authConfig = CloudController.getAuthConfig();
        if (authConfig == null) {
            return;
        }
        // The bundle is dispatched only when an auth config exists and its log-all flag is set;
        // otherwise it is dropped.
        if (!authConfig.isLogAll()) {
            return;
        }
        SdkFacade.dispatchCallback(logTag, 67247477, bundle);
    }

    /**
     * With sample false the bundle is always dispatched. With sample true it is dropped only when
     * isLogEnabled is true and the Sampler check fails. So when isLogEnabled is false every bundle
     * still goes out, and when it is true only bundles passing the Sampler check do.
     */
    public static void logEvent(Bundle bundle, boolean sample) {
        if (!sample) {
            SdkFacade.dispatchCallback(logTag, 84045941, bundle);
            return;
        }
        if (isLogEnabled() && !Sampler.isInSampleRange(SdkFacade.getContext2(), 0, 1, 100)) {
            return;
        }
        SdkFacade.dispatchCallback(logTag, 84045941, bundle);
    }

    public static void logDuration(String action, String source, long duration, int count) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "");
        bundle.putString("name_s", action);
        bundle.putInt("number_l", count);
        bundle.putString("", source);
        bundle.putLong("duration_l", duration);
        logEvent(bundle, true);
    }

    public static void logSourceCount(EventSource source, int count) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "");
        bundle.putString("source_s", getSourceFlag(source));
        bundle.putInt("count_l", count);
        logEvent(bundle, true);
    }

    public static void logPublishTime(EventSource source, int count, int publishTime) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "");
        bundle.putString("source_s", getSourceFlag(source));
        bundle.putInt("count_l", count);
        // This flag comes from SdkFacade.isLogEnabled, not from this class's cached isLogEnabled.
        bundle.putInt("number_l", SdkFacade.isLogEnabled() ? 1 : 0);
        bundle.putInt("publish_time_l", publishTime);
        logEvent(bundle, false);
    }

    public static void logReceiveDelay(EventSource source, long synckeyMs, PendingEvent pendingEvent, CloudEvent event) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "");
        bundle.putString("source_s", getSourceFlag(source));
        bundle.putString("name_s", pendingEvent.name);
        bundle.putString("key_s", event.key);
        bundle.putString("value_s", event.value);
        bundle.putLong("publish_time_l", pendingEvent.publishTime);
        // A zero publish time is treated as unknown, so the cost is logged as 0 instead of the
        // whole synckeyMs; e.g. synckeyMs 5000 and publishTime 4200 give 800.
        long cost = pendingEvent.publishTime != 0 ? synckeyMs - pendingEvent.publishTime : 0;
        bundle.putLong("receive_time_cost_l", cost);
        logEvent(bundle, false);
    }

    public static void logNamedEvent(EventSource source, String name, int count, int cost) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "");
        bundle.putString("source_s", getSourceFlag(source));
        // A null name leaves name_s absent from the bundle rather than stored as null.
        if (name != null) {
            bundle.putString("name_s", name);
        }
        bundle.putInt("count_l", count);
        bundle.putInt("number_l", cost);
        logEvent(bundle, true);
    }

    public static void logSourceBatch(EventSource source, int count) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "");
        bundle.putString("source_s", getSourceFlag(source));
        bundle.putInt("count_l", count);
        logEvent(bundle, true);
    }

    public static boolean isLogEnabled() {
        // Asks CloudController once and caches the answer; later calls reuse it, since nothing
        // here resets the field.
        if (logEnabledState == -1) {
            logEnabledState = CloudController.sample("", 1);
        }
        return logEnabledState == 1;
    }

    public static void logSourceTally(EventSource source, int count) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "");
        bundle.putString("source_s", getSourceFlag(source));
        bundle.putInt("count_l", count);
        logEvent(bundle, true);
    }
}
