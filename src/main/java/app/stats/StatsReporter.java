package app.stats;

import android.os.Bundle;

import app.report.Reporter;

/**
 * Transfer statistics of the SDK's own requests, one report each.
 */
public final class StatsReporter {

    public static void report(String eventName, String details, int bytesPerMs) {
        Bundle extra = new Bundle();
        extra.putString("event", eventName);
        extra.putString("details", details);
        extra.putInt("speed", bytesPerMs);
        Reporter.report("net_stats", extra);
    }
}
