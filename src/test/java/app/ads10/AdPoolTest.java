package app.ads10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ads.AdSdkStarter;
import app.ads11.AdError2;
import app.ads11.AdErrorFactory;
import app.config2.SdkFacade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Placements of the shipped admob_strategy.prop load through the ads10 pool and the AdMob adapters (GMA stand-in). */
@RunWith(RobolectricTestRunner.class)
public class AdPoolTest {
    final List<String> events = new ArrayList<>();
    Activity activity;

    @Before
    public void start() {
        Application application = RuntimeEnvironment.getApplication();
        SdkFacade.init(application);
        AdSdkStarter.start(application);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app.admanager.AdManager.getInstance().registerLifecycle(activity);
        app.admanager.AdManager.getInstance().saveActivity(activity);
        idle(200);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Fetches run on the background executor: lets it and the main looper run until the condition holds (at most 4 s). */
    static boolean await(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
            idle(50);
        }
        return done.getAsBoolean();
    }

    LoadListener listener() {
        return new LoadListener() {
            @Override public void onAdLoaded(String unitId) { events.add("loaded " + unitId); }
            @Override public void onLoadFailed(String unitId, AdError2 error) {
                events.add("failed " + error.getCode() + "/" + error.getMediationCode());
            }
        };
    }

    static Interstitial preload(String unit) {
        AdRequest2.AdRequestBuilder config = new AdRequest2.AdRequestBuilder();
        config.setLoadType("LOAD_PRELOAD");
        return new Interstitial.InterstitialBuilder(unit).setConfig(config.build()).build();
    }

    @Test
    public void placementLoadsIsCachedThrottledExpiresAndA5001FailureIsRetried() {
        AdManager pool = AdManager.getInstance();
        assertTrue(pool.preloadAll(Collections.singletonList("AF_inapp_inter")));
        // in flight: a second preload of the unit is throttled
        assertFalse(pool.preloadAll(Collections.singletonList("AF_inapp_inter")));
        assertTrue(await(() -> pool.hasLoaded("AF_inapp_inter")));
        Interstitial cached = pool.getInterstitial("AF_inapp_inter");
        assertNotNull(cached);
        assertTrue(((app.interstitialad.InterstitialAdController) cached.adInstance).loader.getCachedAd().getAdapter()
                instanceof app.ads7.AdMobInterstitialAdapter);
        assertFalse(pool.hasLoaded("AF_inapp_inter"));

        // an ad older than 30 minutes is pruned from the pool
        pool.addLoaded("AF_inapp_inter", cached);
        cached.loadStartTime -= 31 * 60 * 1000L;
        assertFalse(pool.hasLoaded("AF_inapp_inter"));

        // preloads failing with mediation code 5001 (SDK init) are queued; loadPending skips a unit
        // that is cached and loads the others again
        cached.loadStartTime = System.currentTimeMillis();
        pool.addLoaded("AF_inapp_inter", cached);
        preload("AF_inapp_inter").onAdLoadFailed(AdErrorFactory.fromCodeWithMediation("4001", "5001", "sdk init error."));
        Interstitial retried = preload("AF_newuser_inter");
        retried.setLoadListener(listener());
        retried.onAdLoadFailed(AdErrorFactory.fromCodeWithMediation("4001", "5001", "sdk init error."));
        idle(1000);
        assertFalse(pool.hasLoaded("AF_newuser_inter"));
        pool.loadPending();
        assertTrue(await(() -> events.size() == 1));
        assertEquals("[loaded AF_newuser_inter]", events.toString());
        assertSame(retried, pool.getInterstitial("AF_newuser_inter"));
        assertSame(cached, pool.getInterstitial("AF_inapp_inter"));
    }

    /** A splash unit loaded again: the timer of its first load, due while the second runs, ends nothing. */
    @Test
    public void aSplashLoadedAgainIsNotTimedOutByTheFirstLoadsTimer() throws InterruptedException {
        AdManager pool = AdManager.getInstance();
        AdRequest2.AdRequestBuilder config = new AdRequest2.AdRequestBuilder();
        config.setTimeout(1000);
        Interstitial splash = new Interstitial.InterstitialBuilder("AF_splash_appopen").setConfig(config.build()).build();
        splash.setLoadListener(listener());
        long start = android.os.SystemClock.uptimeMillis();
        splash.load();
        assertTrue(await(() -> events.size() == 1));
        assertSame(splash, pool.getInterstitial("AF_splash_appopen"));
        idle(start + 990 - android.os.SystemClock.uptimeMillis());
        app.ad.AdLoaderCore core = ((app.interstitial2.InterstitialAdWrapper) splash.adInstance).loader;
        splash.load();
        for (int i = 0; i < 200 && core.controller.cachedAd != null; i++) {
            Thread.sleep(20); // until the second load has started on the background executor
        }
        idle(50);
        assertTrue(await(() -> events.size() == 2));
        assertEquals("[loaded AF_splash_appopen, loaded AF_splash_appopen]", events.toString());
        assertSame(splash, pool.getInterstitial("AF_splash_appopen"));
    }

    /** The pool's inventory event names the unit and the network's unit id. */
    @Test
    public void inventoryEventNamesItsUnit() throws Exception {
        List<android.os.Bundle> sent = Collections.synchronizedList(new ArrayList<android.os.Bundle>());
        app.report.Reporter.setListener((logType, domain, extra) -> sent.add(extra));
        AdManager.getInstance().trackLoad("unit_home_main_interstitial");
        for (int i = 0; i < 100 && sent.isEmpty(); i++) {
            Thread.sleep(20); // sent from the background executor
        }
        app.report.Reporter.listener = null;
        assertEquals("ad_inventory", sent.get(0).getString("name_s"));
        assertEquals("unit_home_main_interstitial", sent.get(0).getString("container_s"));
        assertEquals("home_main_interstitial", sent.get(0).getString("package_s"));
    }

    LoadListener2 listener2() {
        return new LoadListener2() {
            @Override public void onAdLoaded(String unitId) { events.add("loaded " + unitId); }
            @Override public void onAdFailedToLoad(String unitId, AdError2 error) { events.add("failed " + error.getCode()); }
        };
    }

    /** A banner placement loads through BannerAd2 -> BannerAd -> BannerView (AdMob banner adapter) and renders into a binder layout. */
    @Test
    public void bannerLoadsThroughItsViewAndRendersIntoABinderWithImpressionAndClick() {
        BannerAd2 banner = new BannerAd2.BannerBuilder(activity, "AF_inapp_banner").build();
        banner.setListener(listener2());
        banner.load();
        assertTrue(await(() -> events.size() == 1));
        assertEquals("[loaded AF_inapp_banner]", events.toString());
        AdWrapper ad = AdManager.getInstance().getBannerAd("AF_inapp_banner");
        assertNotNull(ad.getAdData());
        ad.setListener(new AdEventListener() {
            @Override public void onAdShown() { events.add("shown"); }
            @Override public void onAdClicked() { events.add("clicked"); }
        });
        FrameLayout root = new FrameLayout(activity);
        FrameLayout media = new FrameLayout(activity);
        media.setId(View.generateViewId());
        root.addView(media);
        activity.setContentView(root);
        NativeViewBinder.NativeViewBinderBuilder binder = new NativeViewBinder.NativeViewBinderBuilder(root);
        binder.mediaId = media.getId();
        ad.show(binder.build());
        idle(700);
        ViewGroup bannerView = (ViewGroup) media.getChildAt(0);
        assertTrue(bannerView instanceof app.banner.BannerView);
        ((ViewGroup) ((ViewGroup) bannerView.getChildAt(0)).getChildAt(0)).performClick();
        assertEquals("[loaded AF_inapp_banner, shown, clicked]", events.toString());
        assertEquals("AF_inapp_banner", ad.getAdData().getPlacementId());
    }

    /**
     * Error paths reach the listener now that BannerAd2 and BaseAd mark themselves loading: no unit (3005, once), a unit
     * not in the config (3003).
     */
    @Test
    public void loadErrorsReachTheListener() {
        BannerAd2 empty = new BannerAd2.BannerBuilder(activity, "").build();
        empty.setListener(listener2());
        empty.load();
        BannerAd2 unknown = new BannerAd2.BannerBuilder(activity, "AF_not_configured").build();
        unknown.setListener(listener2());
        unknown.load();
        Interstitial emptyInterstitial = preload("");
        emptyInterstitial.setLoadListener(listener());
        emptyInterstitial.load();
        idle(100);
        assertEquals("[failed 3005, failed 3003, failed 3005/0]", events.toString());
    }
}
