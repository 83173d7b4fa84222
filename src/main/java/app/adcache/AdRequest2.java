/*
 * Runs one ad fetch. load sets the placement and ad id, then startRequest creates the network
 * adapter for the decoded placement id and starts it with a parameter map. On success it stores
 * the adapter and container in AdCache under the ad id. Outcomes reach the subclass through
 * handleSuccess or handleError, which skip onSuccess or onError when finished is set but always
 * call onFinished.
 */
package app.adcache;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import java.util.HashMap;

@SuppressLint("LongLogTag")
public abstract class AdRequest2 {
    public volatile app.ads11.BaseAdAdapter adLoader;
    /**
     * Read before onSuccess and onError are called; no code here writes it.
     */
    public volatile boolean finished;
    public volatile String adId;
    public volatile String placementId;

    public abstract void onError(app.ads11.AdError2 adError);

    public abstract void onSuccess();

    public abstract void onFinished();

    public final void handleError(app.ads11.AdError2 adError) {
        if (!this.finished) {
            onError(adError);
        }
        onFinished();
    }

    public final void startRequest(AdRequestParams requestParams) {
        this.adLoader = app.util.Instantiator
                .createModule(app.config.AdUnitStrategy.getInstance()
                        .getDecodedPlacementId(this.placementId));
        if (this.adLoader == null) {
            // No adapter could be created for this placement, so the request reports code "2002"
            // with empty mediation fields and then ends.
            onError(app.ads11.AdErrorFactory
                    .fromCodeWithMediation("2002", "", ""));
            onFinished();
            return;
        }
        this.adLoader.setSource(this.placementId);
        this.adLoader.setRequestId(this.adId);
        this.adLoader.getReport()
                .setStartTime(SystemClock.elapsedRealtime());
        String secondPart = app.config.AdUnitStrategy.getInstance()
                .getPlacementSecondPart(this.placementId);
        this.adLoader.setPlacementId(secondPart);
        // unit_id is set before the extras are merged, so an extras entry named unit_id overrides
        // it.
        HashMap hashMap = new HashMap();
        hashMap.put("unit_id", secondPart);
        hashMap.putAll(requestParams.extras);
        this.adLoader.start(hashMap, new app.ads11.AdLoadListener() {

            @Override
            public void onLoadSuccess(app.ads11.AdContainer container) {
                // The ad is cached before the subclass is notified, so an onSuccess handler can
                // already take it by adId.
                AdCache.getInstance().cacheAd(AdRequest2.this.adId,
                        AdRequest2.this.adLoader, container);
                AdRequest2.this.adLoader.getReport()
                        .setEndTime(SystemClock.elapsedRealtime());
                if (container != null) {
                    container.setAdInfo(AdRequest2.this.adLoader
                            .getReport());
                }
                AdRequest2.notifySuccess(AdRequest2.this);
            }

            @Override
            public void onLoadFailed(String str, String str2) {
                AdRequest2.this.adLoader.getReport()
                        .setEndTime(SystemClock.elapsedRealtime());
                // Failures carry code "4001" along with the two strings from the adapter.
                AdRequest2.notifyFailure(AdRequest2.this, app.ads11.AdErrorFactory
                        .fromCodeWithMediation("4001", str, str2));
            }
        });
    }

    public static void notifyFailure(AdRequest2 adRequest2,
            app.ads11.AdError2 adError) {
        adRequest2.handleError(adError);
    }

    public void load(String str, AdRequestParams requestParams) {
        this.placementId = str;
        this.adId = requestParams.adId;
        startRequest(requestParams);
    }

    public final void handleSuccess() {
        if (!this.finished) {
            onSuccess();
        }
        onFinished();
    }

    public static void notifySuccess(AdRequest2 adRequest2) {
        adRequest2.handleSuccess();
    }
}
