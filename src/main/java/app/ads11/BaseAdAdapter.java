/*
 * Base for ad network adapters. Each adapter owns one AdEvent report, filled from its abstract
 * identity getters when it is constructed. start begins a load, and the report-sending methods
 * stamp an end time before sending the report through MetricsSender.
 */
package app.ads11;

import android.os.SystemClock;

import java.util.Map;

import app.report.AdEvent.MetricsSender;

public abstract class BaseAdAdapter {

    public volatile AdLoadListener listener;
    /**
     * The field initializer runs before the constructor body, so report is already non-null when
     * the getters' values are copied into it.
     */
    public volatile app.report.AdEvent report = new app.report.AdEvent();

    /**
     * These abstract getters run from the superclass constructor, before any subclass field
     * initializer, so overrides see their own fields still at default values.
     */
    public BaseAdAdapter() {
        report.setNetworkPlacementId(getNetworkPlacementId());
        report.setNetworkName(getNetworkName());
        report.setNetworkUnitId(getNetworkUnitId());

        report.setNetworkSdkVersion(getNetworkSdkVersion());
        report.setMediationId(getMediationId());
        report.setAdapterVersion(getAdapterVersion());
    }

    public abstract void doLoad(Map<String, Object> options);

    public abstract String getNetworkSdkVersion();

    public abstract String getNetworkName();

    public abstract String getNetworkUnitId();

    public abstract String getNetworkPlacementId();

    public abstract String getMediationId();

    public abstract String getAdapterVersion();

    public abstract void destroy();

    public abstract boolean isAvailable();

    public final app.report.AdEvent getReport() {
        return report;
    }

    /**
     * The listener is stored before doLoad, so a load that finishes synchronously inside doLoad
     * can already reach it.
     */
    public final void start(Map<String, Object> options, AdLoadListener listener) {
        this.listener = listener;
        doLoad(options);
    }

    public void reportSuccess() {
        // elapsedRealtime counts from boot and ignores wall-clock changes, so end times taken this
        // way are not disturbed by clock adjustments.
        report.setEndTime(SystemClock.elapsedRealtime());
        new MetricsSender().sendLoadSuccess(report);
    }

    public void reportFailure(int code, String error) {
        report.setEndTime(SystemClock.elapsedRealtime());
        new MetricsSender().sendLoadFailure(report, code, error);
    }

    /**
     * This overwrites the network name and SDK version in the shared report, so anything sent from
     * this adapter's report afterwards carries the mediation values.
     */
    public void reportFailureWithMediation(int code, String error, String mediationId, String mediationVersion) {
        report.setEndTime(SystemClock.elapsedRealtime());
        report.setNetworkName(mediationId);
        report.setNetworkSdkVersion(mediationVersion);
        new MetricsSender().sendLoadFailure(report, code, error);
    }

    /**
     * Writes the report's network unit id, replacing the value getNetworkUnitId supplied in the
     * constructor.
     */
    public void setPlacementId(String placementId) {
        report.setNetworkUnitId(placementId);
    }

    public void setRequestId(String requestId) {
        report.setRequestId(requestId);
    }

    public void setSource(String source) {
        report.setSource(source);
    }

}
