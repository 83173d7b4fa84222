package app.applovin2;

import android.os.Bundle;

import app.executor.BackgroundExecutor;
import app.report.AdEvent;
import app.tracking.AdjustTracker;
import app.tracking.RevenueTracker;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;

/**
 * Paid revenue of a MAX ad (banner and interstitial adapters): to the revenue metrics, the impression
 * revenue, Adjust and AdjustTracker, as ads8.AdRevenueTracker does for GAM. MAX pays in USD.
 */
public final class RevenueReporter {

    public static volatile RevenueReporter instance;

    public static RevenueReporter getInstance() {
        if (instance == null) {
            synchronized (RevenueReporter.class) {
                if (instance == null) {
                    instance = new RevenueReporter();
                }
            }
        }
        return instance;
    }

    /**
     * The ad's report gets the revenue on the calling thread; the reports run on the background
     * executor, and one failing report skips those after it.
     */
    public final void report(final AdEvent event, final MaxAd ad) {
        final double revenue = ad.getRevenue();
        event.setRevenue(revenue);
        event.setCurrency("USD");
        event.setNetworkName(ad.getNetworkName());
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    new AdEvent.MetricsSender().sendRevenue(event, Adjust.getAdid(), "", ad.getNetworkPlacement(),
                            revenue, "USD", 0);
                    Bundle params = new Bundle();
                    params.putDouble("value", revenue);
                    params.putString("currency", "USD");
                    params.putString("precisionType", "0");
                    params.putString("adNetwork", ad.getNetworkName());
                    RevenueTracker.getInstance().reportImpressionRevenue(params);
                    AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("applovin_max_sdk");
                    adjustAdRevenue.setRevenue(revenue, "USD");
                    adjustAdRevenue.setAdRevenueNetwork(ad.getNetworkName());
                    adjustAdRevenue.setAdRevenuePlacement(ad.getNetworkPlacement());
                    adjustAdRevenue.setAdRevenueUnit(ad.getAdUnitId());
                    Adjust.trackAdRevenue(adjustAdRevenue);
                    AdjustTracker.getInstance().trackFirstInterstitial(event.getPlacementId(), revenue, "USD");
                    if ("I".equals(event.getAdType())) {
                        AdjustTracker.getInstance().trackRevenue(event.getPlacementId(), revenue, "USD");
                    }
                } catch (Exception ignore) {
                }
            }
        });
    }
}
