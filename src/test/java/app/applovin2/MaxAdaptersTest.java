package app.applovin2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import app.adapters.AdEventListener;
import app.admanager.AdCache;
import app.ads.AdSdkStarter;
import app.ads11.AdContainer;
import app.ads11.AdError2;
import app.ads11.AdLoadListener;
import app.ads11.BaseAdAdapter;
import app.config2.SdkFacade;
import app.interstitial.InterstitialAdapter;
import app.util.Instantiator;
import app.view.ViewAd;
import app.view.ViewAdListener;

import com.applovin.mediation.MaxStandIn;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** MAX: the interstitial and banner adapters created by class name from the entry registry (max_INTER, max_BANNER). */
@RunWith(RobolectricTestRunner.class)
public class MaxAdaptersTest {
    final List<String> events = new ArrayList<>();
    Activity activity;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        SdkFacade.init(app);
        AdSdkStarter.start(app);
        AppLovinSdk.reset();
        MaxStandIn.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        idle(200);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    BaseAdAdapter load(String entry, String unit) {
        BaseAdAdapter adapter = Instantiator.createModule(AdCache.getEntryName(entry));
        Map<String, Object> options = new HashMap<>();
        if (unit != null) {
            options.put("unit_id", unit);
        }
        adapter.start(options, new AdLoadListener() {
            @Override public void onLoadSuccess(AdContainer container) { events.add("loaded"); }
            @Override public void onLoadFailed(String code, String message) { events.add("failed " + code); }
        });
        idle(500);
        return adapter;
    }

    AdEventListener showListener() {
        return new AdEventListener() {
            @Override public void onAdShow() { events.add("shown"); }
            @Override public void onAdClick() { events.add("clicked"); }
            @Override public void onAdClose() { events.add("closed"); }
            @Override public void onAdComplete() { events.add("complete"); }
            @Override public void onAdError(AdError2 error) { events.add("error " + error.getCode()); }
        };
    }

    @Test
    public void maxInterstitialAndBannerLoadAndShowByClassName() {
        BaseAdAdapter inter = load("max_INTER", "inapp_inter");
        assertTrue(inter instanceof InterstitialAdapter);
        assertTrue(inter.isAvailable());
        ((app.interstitial.InterstitialAdapter) inter).show(activity, showListener());
        idle(100);
        // MAX shows over the activity the adapter was loaded with (AdManager's current one)
        ViewGroup overlay = app.admanager.AdManager.getInstance().getCurrentActivity().getWindow().getDecorView()
                .findViewWithTag("max_fullscreen_ad");
        // the stand-in's close control is the overlay's last child
        overlay.getChildAt(overlay.getChildCount() - 1).performClick();
        assertEquals("[loaded, shown, closed]", events.toString());
        // the paid event reached RevenueReporter, which put MAX's revenue on the ad's report
        assertEquals(MaxStandIn.revenue, inter.getReport().adRevenue, 1e-12);

        events.clear();
        BaseAdAdapter banner = load("max_BANNER", "inapp_banner");
        assertTrue(banner instanceof BannerAdapter);
        assertNotNull(((ViewAd) banner).getView());
        assertEquals("[loaded]", events.toString());
    }

    @Test
    public void emptyUnitNoActivityAndShowWithoutAnAdFail() {
        load("max_INTER", "");
        load("max_BANNER", null);
        BaseAdAdapter inter = Instantiator.createModule(AdCache.getEntryName("max_INTER"));
        ((app.interstitial.InterstitialAdapter) inter).show(activity, showListener());
        assertEquals("[failed 3003, failed 3003, error 4003]", events.toString());
        assertFalse(inter.isAvailable());
    }
}
