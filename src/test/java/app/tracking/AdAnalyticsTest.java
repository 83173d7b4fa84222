package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import app.admanager.AdManager;
import app.ads.AdSdkStarter;
import app.ads7.AdMobRevenueTracker;
import app.config.AppStrategy;
import app.config2.SdkFacade;
import app.report.AdEvent;
import app.report.Reporter;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/** Ad events to the Reporter listener by the strategy's sampling switches; impression revenue, LTV tiers, Adjust. */
@RunWith(RobolectricTestRunner.class)
public class AdAnalyticsTest {
    /** "logType/domain/name_s" of every report (name_s only for NovaSDK bundles). */
    final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    final List<Bundle> bundles = Collections.synchronizedList(new ArrayList<Bundle>());
    Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        SdkFacade.init(app);
        AdManager.appContext = app; // static state outlives the previous test's application
        AdSdkStarter.start(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the mediation SDK's init completes
        Reporter.setListener(new Reporter.ReportListener() {
            @Override
            public void onReport(String logType, int domain, Bundle extra) {
                String name = extra.getString("name_s");
                reports.add(logType + "/" + domain + (name != null ? "/" + name : ""));
                bundles.add(extra);
            }
        });
        app.getSharedPreferences("nova_sp", 0).edit().clear().commit();
        app.getSharedPreferences("nova_config", 0).edit().clear().commit();
        AdjustTracker.instance = null;
        Adjust.trackedEvents.clear();
        Adjust.trackedAdRevenues.clear();
    }

    @After
    public void restore() {
        AppStrategy.getInstance().properties = null;
        AppStrategy.getInstance().reload();
        AdEventManager.obtain().loadConfig();
        Reporter.listener = null;
    }

    /** As a cloud update of app_strategy.prop: AppStrategy reloads and the tracker re-reads nv_r_cfg. */
    static void ruleConfig(String json) {
        Properties p = new Properties();
        p.setProperty("nv_r_cfg", json);
        AppStrategy.getInstance().properties = p;
        AppStrategy.getInstance().reload();
        AdEventManager.obtain().loadConfig();
    }

    static AdEvent adEvent() {
        AdEvent e = new AdEvent();
        e.setRequestId("req1");
        e.setUnitId("unit_home_main_interstitial");
        e.setPlacementId("home_inter");
        e.setAdType("I");
        e.setNetworkName("AdMob");
        return e;
    }

    @Test
    public void adEventsReachTheReporterAsTradeAdBundles() {
        // the shipped strategy has no nv_r_cfg: r_e on, m_s 100, a_s 10, t_s 0
        AdEvent event = adEvent();
        event.setShowStartTime(1000);
        event.setShowTime(1400);
        event.setNetworkUnitId("ca-app-unit");
        AdEvent.MetricsSender sender = new AdEvent.MetricsSender();
        sender.trackShown(event);
        sender.sendRevenue(event, "adid", "imp1", "ca-placement", 0.25, "USD", 3);

        assertEquals("[NovaSDK/67244405/ad_impression, NovaSDK/84067445]", reports.toString());
        Bundle shown = bundles.get(0);
        assertEquals("Trade_Ad", shown.getString("category_s"));
        assertEquals("req1", shown.getString("trigger_s"));
        assertEquals("unit_home_main_interstitial", shown.getString("from_position_s"));
        assertEquals(400, shown.getInt("to_position_y_l"));
        Bundle paid = bundles.get(1);
        assertEquals("adid", paid.getString("user_id_s"));
        assertEquals("home_inter", paid.getString("placement_id_s"));
        assertEquals("ca-app-unit", paid.getString("mediation_placement_id_s"));
        assertEquals("ca-placement", paid.getString("mediation_placement_name_s"));
        assertEquals(0.25, paid.getDouble("ad_revenue_d"), 1e-9);
    }

    @Test
    public void samplingSwitchesGateEachEventGroup() {
        AdEventManager events = AdEventManager.obtain();
        // m_s above 100 is clamped to 100; a_s 0 samples nobody
        ruleConfig("{\"r_e\":true,\"m_s\":150,\"a_s\":0,\"t_s\":100}");
        events.onAdImpression(adEvent());
        events.onAdClose(adEvent());
        events.onInitialization("app.ads7.AdMobSdkManager");
        assertEquals("[NovaSDK/67244405/ad_impression, NovaSDK/67244405/initialization]", reports.toString());

        reports.clear();
        ruleConfig("{\"r_e\":true,\"m_s\":0,\"a_s\":100,\"t_s\":0}");
        events.onAdImpression(adEvent());
        events.onRevenueEvent(adEvent());
        events.onAdClose(adEvent());
        events.onInitialization("app.ads7.AdMobSdkManager");
        assertEquals("[NovaSDK/67244405/ad_close]", reports.toString());

        // remote switch off, or missing: nothing at all
        reports.clear();
        ruleConfig("{\"r_e\":false,\"m_s\":100,\"a_s\":100,\"t_s\":100}");
        events.onAdImpression(adEvent());
        events.onAdClose(adEvent());
        ruleConfig("{\"m_s\":100,\"a_s\":100,\"t_s\":100}");
        events.onAdImpression(adEvent());
        assertEquals("[]", reports.toString());

        // an unreadable config falls back to r_e on, m_s 100, t_s 0
        ruleConfig("not json");
        events.onAdImpression(adEvent());
        events.onInitialization("app.ads7.AdMobSdkManager");
        assertEquals("[NovaSDK/67244405/ad_impression]", reports.toString());
    }

    @Test
    public void admobPaidEventReachesRevenueTrackerAndAdjust() throws Exception {
        // the tokens AdSdk.init takes from its options, the placements StrategyManager takes from h_e_p_cfg
        AdjustTracker.getInstance().interEventToken = "inter_token";
        AdjustTracker.getInstance().revenueEventToken = "revenue_token";
        AdjustTracker.getInstance().interPlacementIds = "home_inter,";
        AdEvent event = adEvent();
        ResponseInfo info = new ResponseInfo("resp1", "com.google.ads.mediation.admob.AdMobAdapter",
                new ArrayList<com.google.android.gms.ads.AdapterResponseInfo>());
        AdMobRevenueTracker.getInstance().reportRevenue(event, info, AdValue.zza(AdValue.PrecisionType.PRECISE, "USD", 500000), "ca-unit");

        long end = System.currentTimeMillis() + 5000;
        while (Adjust.trackedEvents.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, Adjust.trackedAdRevenues.size());
        AdjustAdRevenue revenue = Adjust.trackedAdRevenues.get(0);
        assertEquals("admob_sdk", revenue.source);
        assertEquals(0.5, revenue.revenue, 1e-9);
        assertEquals("AdMob", revenue.adRevenueNetwork);
        assertEquals("ca-unit", revenue.adRevenuePlacement);
        AdjustEvent first = Adjust.trackedEvents.get(0);
        assertEquals("inter_token", first.eventToken);
        assertEquals("revenue_token", Adjust.trackedEvents.get(1).eventToken);
        // first of the day, 0 -> 0.5 crosses the 0.2 and 0.4 tiers of firebase_strategy.prop
        assertEquals("[NovaSDK/84067445, Ad_Impression_Revenue/67244405, Total_Ads_Revenue_001/67244405, "
                + "AdLTV_OneDay_Top50Percent/67244405, AdLTV_OneDay_Top40Percent/67244405]", reports.toString());
    }

    @Test
    public void revenueIsPooledAndEachTierFiresOncePerDay() {
        SharedPreferences sp = app.getSharedPreferences("nova_sp", 0);
        revenue(0.004);
        revenue(0.007); // pool reaches 0.011: reported, then reset
        revenue(0.004);
        assertEquals("[Total_Ads_Revenue_001 0.011]", sinkEvents().toString());
        assertEquals(0.004f, sp.getFloat("TaichiTroasCache", -1), 1e-6);

        reports.clear();
        bundles.clear();
        revenue(0.3);   // day 0.315: top50
        revenue(0.15);  // day 0.465: top40
        revenue(0.05);  // day 0.515: no tier again
        assertEquals("[Total_Ads_Revenue_001 0.304, AdLTV_OneDay_Top50Percent 0.2, Total_Ads_Revenue_001 0.15, "
                + "AdLTV_OneDay_Top40Percent 0.4, Total_Ads_Revenue_001 0.05]", sinkEvents().toString());

        // a new day: the day total starts again from this revenue alone
        sp.edit().putString("firebase_date", "2000-01-01").commit();
        reports.clear();
        bundles.clear();
        revenue(0.25);
        assertEquals(0.25f, sp.getFloat("TaichitCPAOnedayAdRevenueCache", -1), 1e-6);
        revenue(0.2);   // day 0.45: top40 (a carried-over total would have crossed top30 instead)
        assertEquals("[Total_Ads_Revenue_001 0.25, AdLTV_OneDay_Top50Percent 0.2, Total_Ads_Revenue_001 0.2, "
                + "AdLTV_OneDay_Top40Percent 0.4]", sinkEvents().toString());
    }

    @Test
    public void adjustTracksTheFirstListedInterstitialOnceAndRevenueByToken() {
        AdjustTracker tracker = AdjustTracker.getInstance();
        tracker.trackFirstInterstitial("home_inter", 0.1, "USD"); // no tokens yet
        tracker.trackRevenue("home_inter", 0.1, "USD");
        assertEquals(0, Adjust.trackedEvents.size());

        tracker.interEventToken = "inter_token";
        tracker.revenueEventToken = "revenue_token";
        tracker.interPlacementIds = "home_inter,other,";
        tracker.trackFirstInterstitial("home", 0.1, "USD"); // not listed ("home," is no listed id)
        tracker.trackFirstInterstitial("home_inter", 0.2, "USD");
        tracker.trackFirstInterstitial("other", 0.3, "USD"); // already done for this install
        tracker.trackRevenue("home_inter", 0.4, "EUR");
        assertEquals(2, Adjust.trackedEvents.size());
        assertEquals("inter_token", Adjust.trackedEvents.get(0).eventToken);
        assertEquals(0.2, Adjust.trackedEvents.get(0).revenue, 1e-9);
        assertEquals("revenue_token", Adjust.trackedEvents.get(1).eventToken);
        assertEquals("EUR", Adjust.trackedEvents.get(1).currency);
        assertTrue(app.getSharedPreferences("nova_config", 0).getBoolean("first_inter_showed", false));
    }

    void revenue(double value) {
        Bundle b = new Bundle();
        b.putDouble("value", value);
        b.putString("currency", "USD");
        RevenueTracker.getInstance().reportImpressionRevenue(b);
    }

    /** The sink's events other than the impression log itself, as "name value" (value rounded to 3 places). */
    List<String> sinkEvents() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < reports.size(); i++) {
            String type = reports.get(i).split("/")[0];
            if (!type.equals("Ad_Impression_Revenue")) {
                out.add(type + " " + Math.round(bundles.get(i).getDouble("value") * 1000) / 1000.0);
            }
        }
        return out;
    }
}
