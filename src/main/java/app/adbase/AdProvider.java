package app.adbase;

import app.ads11.AdLoadListener;
import app.ads11.BaseAdAdapter;
import app.report.AdEvent;

import java.util.Map;

/**
 * Base of the Nova native network adapters (ads7.NativeAdProvider, mediation.ShieldNativeAdapter); the
 * loaded ad is a NativeAdBase handed to the load listener. The two adapters are written against two
 * names for the BaseAdAdapter API: ShieldNativeAdapter overrides the standard ones (doLoad, destroy,
 * getNetwork*, getMediationId), NativeAdProvider the renamed ones (configure, release, getPlatformName,
 * getUnitId, getAppKey, getResponseInfo, getResponseKey), as in fullscreenad.FullScreenAdBase. Each
 * standard method and its renamed twin call each other here, so a subclass overrides one of each pair.
 * sendError/sendResult/notifyRequestSent are the load reports, getTypeHandler() the report.
 */
public abstract class AdProvider extends BaseAdAdapter {

    public volatile String adType;
    public volatile AdLoadListener loadListener;
    /** A fill has been reported (sendResult) and no failure since (sendError). */
    public volatile boolean filled;

    @Override
    public void doLoad(Map<String, Object> options) {
        loadListener = listener;
        configure(options);
    }

    public void configure(Map<String, Object> params) {
        doLoad(params);
    }

    @Override
    public void destroy() {
        release();
    }

    public void release() {
        destroy();
    }

    @Override
    public String getNetworkPlacementId() {
        return getPlatformName();
    }

    public String getPlatformName() {
        return getNetworkPlacementId();
    }

    @Override
    public String getNetworkUnitId() {
        return getUnitId();
    }

    public String getUnitId() {
        return getNetworkUnitId();
    }

    @Override
    public String getMediationId() {
        return getAppKey();
    }

    public String getAppKey() {
        return getMediationId();
    }

    @Override
    public String getNetworkName() {
        return getResponseInfo();
    }

    public String getResponseInfo() {
        return getNetworkName();
    }

    @Override
    public String getNetworkSdkVersion() {
        return getResponseKey();
    }

    public String getResponseKey() {
        return getNetworkSdkVersion();
    }

    @Override
    public String getAdapterVersion() {
        return "N";
    }

    @Override
    public boolean isAvailable() {
        return filled;
    }

    public final AdEvent getTypeHandler() {
        return getReport();
    }

    public final void sendError(int code, String message) {
        filled = false;
        reportFailure(code, message);
    }

    public final void sendResult(int code, String message, String networkName, String networkVersion) {
        filled = true;
        reportFailureWithMediation(code, message, networkName, networkVersion);
    }

    public final void notifyRequestSent() {
        reportSuccess();
    }
}
