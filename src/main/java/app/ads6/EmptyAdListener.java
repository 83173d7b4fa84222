/*
 * ReportListener whose onReport ignores every event, code and data bundle.
 */
package app.ads6;

import android.os.Bundle;

import app.report.Reporter.ReportListener;

public class EmptyAdListener implements ReportListener {

    @Override
    public void onReport(String event, int code, Bundle data) {
    }
}
