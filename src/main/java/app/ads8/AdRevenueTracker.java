/*
 * Turns a paid-impression value from the Google Mobile Ads SDK into revenue reports for several
 * sinks. trackPaidEvent fills the shared AdEvent on the caller's thread. A background task then
 * derives the network name and placement id from the ResponseInfo through getAdNetworkName and
 * getPlacementId. It sends the same amount and currency to the metrics sender, RevenueTracker and
 * Adjust. Revenue is valueMicros divided by one million, and an empty currency code is reported as
 * USD.
 */
package app.ads8;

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

public final class AdRevenueTracker {

    /**
     * Volatile so the unlocked null check in getInstance never sees a partly built tracker.
     */
    public static volatile AdRevenueTracker instance;

    public static AdRevenueTracker getInstance() {
        if (instance == null) {
            synchronized (AdRevenueTracker.class) {
                if (instance == null) {
                    instance = new AdRevenueTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Same trimming as InterstitialAdLoader.getNetworkName. Null response info or any
     * exception gives null.
     */
    public final String getAdNetworkName(ResponseInfo responseInfo) {
        if (responseInfo == null) return null;
        try {
            String adAdapter = responseInfo.getMediationAdapterClassName();
            String[] strArr = adAdapter.split("\\.");
            // Keeps the last dot-separated part of the adapter class name and strips
            // "MediationAdapter" before "Adapter": a.b.FooMediationAdapter gives Foo and
            // a.b.BarAdapter gives Bar, while the other order would leave FooMediation.
            return strArr[strArr.length - 1].replaceAll("MediationAdapter", "").replaceAll("Adapter", "");
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * The first network keyword found in the lower-cased adapter class name decides the branch,
     * tested in the order written. The admob branch returns the caller's placementId unchanged,
     * and the others read a network-specific key from the credentials Bundle of the first adapter
     * response. A null resInfo, an empty adapter list or any other exception gives null, as does a
     * name that matches no branch.
     */
    public final String getPlacementId(String placementId, ResponseInfo resInfo) {
        try {
            if (resInfo.getMediationAdapterClassName().toLowerCase(Locale.ROOT).contains("admob")) {
                return placementId;
            } else if (resInfo.getMediationAdapterClassName().toLowerCase(Locale.ROOT).contains("facebook")) {
                return resInfo.getAdapterResponses().get(0).getCredentials().getString("placement_id");
            } else if (resInfo.getMediationAdapterClassName().toLowerCase(Locale.ROOT).contains("tapjoy")) {
                return resInfo.getAdapterResponses().get(0).getCredentials().getString("placementName");
            } else if (resInfo.getMediationAdapterClassName().toLowerCase(Locale.ROOT).contains("adcolony")) {
                AdapterResponseInfo adapterResInfo = resInfo.getAdapterResponses().get(0);
                // Uses "zone_ids" only when the key exists and is non-empty, otherwise "zone_id".
                if (adapterResInfo.getCredentials().containsKey("zone_ids")) {
                    String placementIdList = adapterResInfo.getCredentials().getString("zone_ids");
                    if (TextUtils.isEmpty(placementIdList)) {
                        return adapterResInfo.getCredentials().getString("zone_id");
                    } else {
                        List<String> placementIds = Arrays.asList(placementIdList);
                        if (placementIds == null || placementIds.size() == 0) {
                            return adapterResInfo.getCredentials().getString("zone_id");
                        } else {
                            return placementIds.get(0);
                        }
                    }
                } else {
                    return adapterResInfo.getCredentials().getString("zone_id");
                }
            } else if (resInfo.getMediationAdapterClassName().toLowerCase(Locale.ROOT).contains("inmobi")) {
                return resInfo.getAdapterResponses().get(0).getCredentials().getString("placementid");
            } else if (resInfo.getMediationAdapterClassName().toLowerCase(Locale.ROOT).contains("unity")) {
                return resInfo.getAdapterResponses().get(0).getCredentials().getString("zoneId");
            } else if (resInfo.getMediationAdapterClassName().toLowerCase(Locale.ROOT).contains("vungle")) {
                AdapterResponseInfo adapterResInfo = resInfo.getAdapterResponses().get(0);
                // Prefers the "placementID" credential and falls back to "playPlacement" only when
                // that key is absent.
                if (adapterResInfo.getCredentials().containsKey("placementID")) {
                    return adapterResInfo.getCredentials().getString("placementID");
                } else {
                    return adapterResInfo.getCredentials().getString("playPlacement");
                }
            } else if (resInfo.getMediationAdapterClassName().toLowerCase(Locale.ROOT).contains("applovin")) {
                AdapterResponseInfo adapterResInfo = resInfo.getAdapterResponses().get(0);
                return adapterResInfo.getCredentials().getString("zone_id");
            } else if (resInfo.getMediationAdapterClassName().toLowerCase(Locale.ROOT).contains("pangle")) {
                AdapterResponseInfo adapterResInfo = resInfo.getAdapterResponses().get(0);
                return adapterResInfo.getCredentials().getString("placementid");
            }
        } catch (Exception e) { }
        return null;
    }

    /**
     * Precision, revenue and currency are set before this returns. The network name is set later
     * on the background executor, so the event object is still being changed after the caller
     * continues.
     */
    public final void trackPaidEvent(AdEvent adEventParams, ResponseInfo resInfo, AdValue adValue, String placementId) {
        adEventParams.setPrecisionType(adValue.getPrecisionType());
        // Micros to currency units: 1,250,000 micros becomes 1.25.
        adEventParams.setRevenue(adValue.getValueMicros() / 1000000d);
        adEventParams.setCurrency(TextUtils.isEmpty(adValue.getCurrencyCode()) ? "USD" : adValue.getCurrencyCode());
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // One try covers every sink in order, so an exception in an earlier report
                // silently skips all later ones.
                try {
                    adEventParams.setNetworkName(getAdNetworkName(resInfo));
                    // Passes the Adjust advertising id and an empty string as the second
                    // identifier, with the same revenue, currency and precision as set on the
                    // event.
                    new AdEvent.MetricsSender().sendRevenue(adEventParams, Adjust.getAdid(), "", getPlacementId(placementId, resInfo),
                            adValue.getValueMicros() / 1000000d, TextUtils.isEmpty(adValue.getCurrencyCode()) ? "USD" : adValue.getCurrencyCode(), adValue.getPrecisionType());
                    Bundle params = new Bundle();
                    params.putDouble("value", adValue.getValueMicros() / 1000000d);
                    params.putString("currency", TextUtils.isEmpty(adValue.getCurrencyCode()) ? "USD" : adValue.getCurrencyCode());
                    // Precision goes into the Bundle as its decimal string, while the metrics
                    // sender receives the int.
                    params.putString("precisionType", String.valueOf(adValue.getPrecisionType()));
                    params.putString("adNetwork", getAdNetworkName(resInfo));
                    RevenueTracker.getInstance().reportImpressionRevenue(params);
                    // The revenue source is fixed to "admob_sdk". The placement comes from
                    // getPlacementId, but the unit is the raw placementId argument, and the two
                    // match whenever the admob branch is taken.
                    AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
                    adjustAdRevenue.setRevenue(adValue.getValueMicros() / 1000000d, TextUtils.isEmpty(adValue.getCurrencyCode()) ? "USD" : adValue.getCurrencyCode());
                    adjustAdRevenue.setAdRevenueNetwork(getAdNetworkName(resInfo));
                    adjustAdRevenue.setAdRevenuePlacement(getPlacementId(placementId, resInfo));
                    adjustAdRevenue.setAdRevenueUnit(placementId);
                    Adjust.trackAdRevenue(adjustAdRevenue);
                    AdjustTracker.getInstance().trackFirstInterstitial(adEventParams.getPlacementId(),
                            adValue.getValueMicros() / 1000000d, TextUtils.isEmpty(adValue.getCurrencyCode()) ? "USD" : adValue.getCurrencyCode());
                    // Only events with ad type "I" also get this extra revenue call.
                    if ("I".equals(adEventParams.getAdType())) {
                        AdjustTracker.getInstance().trackRevenue(adEventParams.getPlacementId(), adValue.getValueMicros() / 1000000d,
                                !TextUtils.isEmpty(adValue.getCurrencyCode()) ? adValue.getCurrencyCode() : "USD");
                    }
                } catch (Exception ignore) {
                }
            }
        });
    }

}
