package app.stats;

import android.os.Bundle;

import app.report.Reporter;

/**
 * Sends a transfer statistic through the process-wide Reporter.
 */
public class StatsReporter {
    public static void report(String event, String details, int kbps) {
        Bundle extra = new Bundle();
        extra.putString("details", details);
        extra.putInt("kbps", kbps);
        Reporter.report(event, extra);
    }
}
