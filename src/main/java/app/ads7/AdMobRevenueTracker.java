/*
 * Turns AdMob paid events into revenue reports and derives a network name and a network-side
 * placement id from an ad response. reportRevenue fills the AdEvent's precision, revenue and
 * currency on the calling thread. It then sends the event through AdEvent.MetricsSender,
 * RevenueTracker, Adjust and AdjustTracker on BackgroundExecutor, calling getAdapterName and
 * getPlacementId for the reports that need them. The singleton keeps no other state, so its calls
 * share only the objects passed in.
 */
package app.ads7;

import android.os.Bundle;
import android.text.TextUtils;

import app.report.AdEvent;
import app.executor.BackgroundExecutor;
import app.tracking.AdjustTracker;
import app.tracking.RevenueTracker;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class AdMobRevenueTracker {
    public static volatile AdMobRevenueTracker instance;

    /**
     * Double-checked creation on the volatile field yields one shared instance.
     */
    public static AdMobRevenueTracker getInstance() {
        if (instance == null) {
            synchronized (AdMobRevenueTracker.class) {
                if (instance == null) {
                    instance = new AdMobRevenueTracker();
                }
            }
        }
        return instance;
    }

    public final String getAdapterName(ResponseInfo responseInfo) {
        if (responseInfo == null) {
            return null;
        }
        try {
            // Takes the last dot-separated segment of the mediation adapter class name and strips
            // "MediationAdapter", then "Adapter": a name ending in .FooMediationAdapter yields
            // Foo. A null response or any exception, such as a null class name, gives null.
            final String[] name = responseInfo.getMediationAdapterClassName().split("\\.");
            return name[name.length - 1]
                    .replaceAll("MediationAdapter", "")
                    .replaceAll("Adapter", "");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Picks the credential key by testing the lower-cased adapter class name for keywords in
     * order, so a name containing two keywords uses the earlier branch. Credentials come from the
     * first adapter response. No match, a null response or any exception yields null.
     */
    public final String getPlacementId(String unitId, ResponseInfo responseInfo) {
        try {
            if (responseInfo.getMediationAdapterClassName().toLowerCase(Locale.ROOT).contains("admob")) {
                // For AdMob itself the ad unit id serves as the placement.
                return unitId;
            } else if (responseInfo.getMediationAdapterClassName().toLowerCase(Locale.ROOT).contains("facebook")) {//facebook

                return responseInfo.getAdapterResponses().get(0).getCredentials().getString("placement_id");
            } else if (responseInfo.getMediationAdapterClassName().toLowerCase(Locale.ROOT).contains("tapjoy")) {//tapjoy
                return responseInfo.getAdapterResponses().get(0).getCredentials().getString("placementName");
            } else if (responseInfo.getMediationAdapterClassName().toLowerCase(Locale.ROOT).contains("adcolony")) {
                AdapterResponseInfo adapterResponseInfo = responseInfo.getAdapterResponses().get(0);
                // A non-empty zone_ids value is returned as it is, because the one-element list
                // built from it returns it as its first item. An empty value falls back to
                // zone_id, and so does a missing key.
                if (adapterResponseInfo.getCredentials().containsKey("zone_ids")) {
                    String zoneId = adapterResponseInfo.getCredentials().getString("zone_ids");
                    if (TextUtils.isEmpty(zoneId)) {
                        zoneId = adapterResponseInfo.getCredentials().getString("zone_id");
                    } else {
                        List<String> ids = Arrays.asList(zoneId);
                        if (ids == null || ids.size() == 0) {
                            zoneId = adapterResponseInfo.getCredentials().getString("zone_id");
                        } else {
                            zoneId = ids.get(0);
                        }
                    }
                    return zoneId;
                } else {
                    return adapterResponseInfo.getCredentials().getString("zone_id");
                }

            } else if (responseInfo.getMediationAdapterClassName().toLowerCase(Locale.ROOT).contains("inmobi")) {
                return responseInfo.getAdapterResponses().get(0).getCredentials().getString("placementid");
            } else if (responseInfo.getMediationAdapterClassName().toLowerCase(Locale.ROOT).contains("unity")) {
                return responseInfo.getAdapterResponses().get(0).getCredentials().getString("zoneId");
            } else if (responseInfo.getMediationAdapterClassName().toLowerCase(Locale.ROOT).contains("vungle")) {
                AdapterResponseInfo adapterResponseInfo = responseInfo.getAdapterResponses().get(0);
                // placementID is preferred, and playPlacement is the fallback key.
                if (adapterResponseInfo.getCredentials().containsKey("placementID")) {
                    return adapterResponseInfo.getCredentials().getString("placementID");
                } else {
                    return adapterResponseInfo.getCredentials().getString("playPlacement");
                }
            } else if (responseInfo.getMediationAdapterClassName().toLowerCase(Locale.ROOT).contains("applovin")) {
                return responseInfo.getAdapterResponses().get(0).getCredentials().getString("zone_id");
            } else if (responseInfo.getMediationAdapterClassName().toLowerCase(Locale.ROOT).contains("pangle")) {
                return responseInfo.getAdapterResponses().get(0).getCredentials().getString("placementid");
            }
        } catch (Exception unused) {
        }
        return null;
    }


    public final void reportRevenue(final AdEvent event, final ResponseInfo responseInfo, final AdValue adValue, final String unitId) {
        // Revenue is valueMicros divided by one million, so 1,250,000 micros become 1.25. A null
        // or empty currency code becomes USD. These fields are set on the event before the
        // background task reads it.
        event.setPrecisionType(adValue.getPrecisionType());
        event.setRevenue((double) adValue.getValueMicros() / 1000000.0);
        event.setCurrency(TextUtils.isEmpty(adValue.getCurrencyCode()) ? "USD" : adValue.getCurrencyCode());

        // The reports run off the calling thread. Any exception stops the remaining reports in
        // this task and is swallowed.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    event.setNetworkName(getAdapterName(responseInfo));
                    // Sends the event with Adjust's device id, an empty string, the resolved
                    // placement, and the same value, currency and precision.
                    new AdEvent.MetricsSender().sendRevenue(
                            event,
                            Adjust.getAdid(),
                            "",
                            getPlacementId(unitId, responseInfo),
                            (double) adValue.getValueMicros() / 1000000.0,
                            TextUtils.isEmpty(adValue.getCurrencyCode()) ? "USD" : adValue.getCurrencyCode(),
                            adValue.getPrecisionType());

                    Bundle bundle = new Bundle();
                    bundle.putDouble("value", (double) adValue.getValueMicros() / 1000000.0);
                    bundle.putString("currency", TextUtils.isEmpty(adValue.getCurrencyCode()) ? "USD" : adValue.getCurrencyCode());
                    bundle.putString("precisionType", String.valueOf(adValue.getPrecisionType()));
                    bundle.putString("adNetwork", getAdapterName(responseInfo));
                    RevenueTracker.getInstance().reportImpressionRevenue(bundle);
                    // The Adjust revenue record is tagged with source admob_sdk plus the network,
                    // placement and unit.
                    AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
                    adjustAdRevenue.setRevenue((double) adValue.getValueMicros() / 1000000.0,
                            TextUtils.isEmpty(adValue.getCurrencyCode()) ? "USD" : adValue.getCurrencyCode());
                    adjustAdRevenue.setAdRevenueNetwork(getAdapterName(responseInfo));
                    adjustAdRevenue.setAdRevenuePlacement(getPlacementId(unitId, responseInfo));
                    adjustAdRevenue.setAdRevenueUnit(unitId);
                    Adjust.trackAdRevenue(adjustAdRevenue);

                    // trackFirstInterstitial runs for every ad type, while trackRevenue runs only
                    // when the event's ad type is "I".
                    AdjustTracker.getInstance().trackFirstInterstitial(event.getPlacementId(), (double) adValue.getValueMicros() / 1000000.0, TextUtils.isEmpty(adValue.getCurrencyCode()) ? "USD" : adValue.getCurrencyCode());
                    if ("I".equals(event.getAdType())) {
                        AdjustTracker.getInstance().trackRevenue(event.getPlacementId(), (double) adValue.getValueMicros() / 1000000.0, !TextUtils.isEmpty(adValue.getCurrencyCode()) ? adValue.getCurrencyCode() : "USD");
                    }
                } catch (Exception unused) {
                }
            }
        });
    }
}
