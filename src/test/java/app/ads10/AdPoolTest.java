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

/** J12: placements of the shipped admob_strategy.prop load through the ads10 pool and the AdMob adapters (GMA stand-in). */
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
}
