package app.ads8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import app.adapters.AdEventListener;
import app.ads.AdSdkStarter;
import app.ads10.AdRequest2;
import app.ads10.Interstitial;
import app.ads10.LoadListener;
import app.ads11.AdContainer;
import app.ads11.AdError2;
import app.ads11.AdLoadListener;
import app.ads11.AdLoader2;
import app.ads11.BaseAdAdapter;
import app.config.AdUnitStrategy;
import app.config2.SdkFacade;
import app.interstitial.InterstitialAdapter;
import app.util.Instantiator;

import com.google.android.gms.ads.StandIn;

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

/** GAM: the interstitial adapter created by class name from the shipped config (gam_INTER). */
@RunWith(RobolectricTestRunner.class)
public class GamAdaptersTest {
    final List<String> events = new ArrayList<>();
    Activity activity;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        SdkFacade.init(app);
        AdSdkStarter.start(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        idle(200);
        GamInitializer.instance = null; // the SDK is not started yet
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    BaseAdAdapter load(String unitOverride) {
        String placement = "unit_home_gam_interstitial";
        BaseAdAdapter adapter = Instantiator.createModule(AdUnitStrategy.getInstance().getDecodedPlacementId(placement));
        Map<String, Object> options = new HashMap<>();
        options.put("unit_id", unitOverride != null ? unitOverride : AdUnitStrategy.getInstance().getPlacementSecondPart(placement));
        adapter.start(options, new AdLoadListener() {
            @Override public void onLoadSuccess(AdContainer container) { events.add("loaded"); }
            @Override public void onLoadFailed(String code, String message) { events.add("failed " + code); }
        });
        idle(300);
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
    public void gamInterstitialFromConfigLoadsShowsAndCloses() {
        BaseAdAdapter inter = load(null);
        assertTrue(inter instanceof InterstitialAdLoader);
        assertTrue(inter.isAvailable());
        ((InterstitialAdapter) inter).show(activity, showListener());
        idle(600);
        ViewGroup overlay = activity.getWindow().getDecorView().findViewWithTag("gma_fullscreen_ad");
        overlay.getChildAt(1).performClick();
        assertEquals("[loaded, shown, closed]", events.toString());
        assertTrue(GamInitializer.getInstance().initialized); // the load started the SDK first
        assertFalse(inter.isAvailable());
        // the paid event went through AdRevenueTracker onto the ad's report
        assertEquals(StandIn.paidValueMicros / 1e6, inter.getReport().adRevenue, 1e-9);
        assertEquals("GAM", inter.getReport().mediationPlacementName);
    }

    @Test
    public void emptyUnitNoFillAndShowWithoutAnAdFail() {
        load("");
        BaseAdAdapter blank = load(" ");
        ((InterstitialAdapter) blank).show(activity, showListener());
        assertEquals("[failed 3003, failed 3, error 4003]", events.toString());
    }

    /** A GAM preload refused while the SDK starts (5001) is queued and loaded again once the SDK is up. */
    @Test
    public void aPreloadRefusedWhileTheSdkStartsIsLoadedAgainAfterInit() throws Exception {
        GamInitializer.getInstance().load(activity, null); // the SDK is starting
        AdRequest2.AdRequestBuilder config = new AdRequest2.AdRequestBuilder();
        config.setLoadType("LOAD_PRELOAD");
        Interstitial ad = new Interstitial.InterstitialBuilder("unit_home_gam_interstitial").setConfig(config.build()).build();
        ad.setLoadListener(new LoadListener() {
            @Override public void onAdLoaded(String unitId) { events.add("loaded"); }
            @Override public void onLoadFailed(String unitId, AdError2 error) { events.add("failed " + error.getMediationCode()); }
        });
        ad.load();
        for (int i = 0; i < 200 && events.size() < 2; i++) {
            Thread.sleep(20); // fetches run on the background executor
            shadowOf(Looper.getMainLooper()).idle();
            if (!events.isEmpty()) { // the init completes only after the refusal was heard
                idle(50);
            }
        }
        assertEquals("[failed 5001, loaded]", events.toString());
    }

    @Test
    public void gamInitializerAnswersTheCallerWhenTheSdkIsUp() {
        GamInitializer.instance = null;
        List<String> seen = new ArrayList<>();
        AdLoader2.Callback callback = new AdLoader2.Callback() {
            @Override public void onSuccess() { seen.add("ok"); }
            @Override public void onError(String error) { seen.add(error); }
        };
        GamInitializer.getInstance().load(activity, callback);
        // a second caller while the SDK starts is turned away
        GamInitializer.getInstance().load(activity, callback);
        idle(500);
        assertEquals("[init error, ok]", seen.toString());
        assertTrue(GamInitializer.getInstance().initialized);
    }
}
