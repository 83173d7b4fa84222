package org.brilaria.game.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ads.AdSdkStarter;
import app.config2.SdkFacade;

import com.google.android.gms.ads.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The engine-facing AdHelper plays the shipped AF_* placements through the GMA stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdHelperPlayTest {
    final List<String> events = new ArrayList<>();
    Activity activity;

    @Before
    public void start() {
        SdkFacade.init(RuntimeEnvironment.getApplication());
        AdSdkStarter.start(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app.admanager.AdManager.getInstance().registerLifecycle(activity);
        app.admanager.AdManager.getInstance().saveActivity(activity);
        idle(200);
        AdHelper.INTERSITIAL_CACHE_MAP.clear();
        AdHelper.REWARD_CACHE_MAP.clear();
        AdHelper.interLastPreloadTime = 0;
        AdHelper.rewardLastPreloadTime = 0;
        AdHelper.setCallback(new AdHelperTest.Recorder(events));
    }

    @After
    public void reset() {
        AdHelper.setCallback(null);
        AdHelper.isInterShowing = false;
        AdHelper.isRewardVideoShowing = false;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Loads run on the background executor: lets it and the main looper run until done (at most 4 s). */
    static boolean await(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
            idle(50);
        }
        return done.getAsBoolean();
    }

    void closeShownAd(Activity on) {
        ViewGroup overlay = on.getWindow().getDecorView().findViewWithTag("gma_fullscreen_ad");
        overlay.getChildAt(1).performClick();
    }

    /** Preload, cached check, play: started and ended reach the callback; the unit is marked loaded, shown, closed. */
    @Test
    public void interstitialPreloadCachedPlayAndClose() {
        assertFalse(AdHelper.isIntersitialCached()); // a miss starts the preload
        assertTrue(AdHelper.isIntersitialCaching());
        assertTrue(await(() -> AdHelper.INTERSITIAL_CACHE_MAP.get(AdHelper.AF_INAPP_INTER) == AdStatus.IDLE));
        assertTrue(AdHelper.isIntersitialCached());

        AdHelper.playIntersitial();
        idle(600);
        assertTrue(AdHelper.isInterShowing);
        closeShownAd(activity);
        assertFalse(AdHelper.isInterShowing);
        assertEquals("[is AF_inapp_inter, ie AF_inapp_inter]", events.toString());
    }

    /** The rewarded unit the same way; the reward event reaches the callback. */
    @Test
    public void rewardPreloadCachedPlayAndClose() {
        assertFalse(AdHelper.isRewardCached());
        assertTrue(AdHelper.isRewardCaching());
        assertTrue(await(() -> AdHelper.REWARD_CACHE_MAP.get(AdHelper.AF_INAPP_REWARD) == AdStatus.IDLE));
        assertTrue(AdHelper.isRewardCached());

        AdHelper.playReward();
        idle(600);
        assertTrue(AdHelper.isRewardVideoShowing);
        events.add("close");
        closeShownAd(activity);
        idle(600);
        assertFalse(AdHelper.isRewardVideoShowing);
        assertEquals("[rs AF_inapp_reward, close, re AF_inapp_reward, rr AF_inapp_reward]", events.toString());
    }

    /** Offline: the preloads fail at once; the cached checks answer false, the units are not left loading, no retry loops. */
    @Test
    public void offlinePreloadAndCachedCheckReportTheFailure() {
        shadowOf((android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertFalse(AdHelper.isIntersitialCached());
        assertFalse(AdHelper.isIntersitialCaching());
        assertFalse(AdHelper.isRewardCached());
        assertFalse(AdHelper.isRewardCaching());
    }

    /** From the launcher: testChaping loads and shows the interstitial, testJili loads and shows the rewarded ad. */
    @Test
    public void mainActivityTestChapingAndTestJiliShowFullScreenAds() {
        org.brilaria.game.MainActivity main =
                Robolectric.buildActivity(org.brilaria.game.MainActivity.class).setup().get();
        app.admanager.AdManager.getInstance().saveActivity(main);
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();

        main.testChaping();
        assertTrue(await(() -> decor.findViewWithTag("gma_fullscreen_ad") != null));
        closeShownAd(main);
        assertNull(decor.findViewWithTag("gma_fullscreen_ad"));

        main.testJili();
        assertTrue(await(() -> decor.findViewWithTag("gma_fullscreen_ad") != null));
        closeShownAd(main);
        assertNull(decor.findViewWithTag("gma_fullscreen_ad"));
    }

    /** Without usePriority, loadAndShow shows the asked placement's ad while a priority placement holds one. */
    @Test
    public void loadAndShowWithoutPriorityShowsTheAskedPlacement() {
        app.ads10.AdManager pool = app.ads10.AdManager.getInstance();
        for (String unit : new String[] {AdHelper.AF_NEWUSER_INTER, AdHelper.AF_INAPP_INTER}) {
            new app.ads10.Interstitial.InterstitialBuilder(unit).build().load();
        }
        assertTrue(await(() -> pool.hasLoaded(AdHelper.AF_NEWUSER_INTER) && pool.hasLoaded(AdHelper.AF_INAPP_INTER)));
        List<String> priority = app.ad.InterstitialLoader.priorityPlacements;
        app.ad.InterstitialLoader.priorityPlacements = java.util.Collections.singletonList(AdHelper.AF_NEWUSER_INTER);
        try {
            ShadowLog.clear();
            app.ad.InterstitialLoader.getInstance().loadAndShow(AdHelper.AF_INAPP_INTER, false, 15000, null);
            idle(600);
            closeShownAd(activity);
            // the stand-in logs the AdMob unit it shows: AF_inapp_inter's, not the priority one
            assertTrue(ShadowLog.getLogsForTag(StandIn.TAG).stream().anyMatch(l -> l.msg.equals("interstitial show inapp_inter")));
            // the priority ad is still pooled; taking it leaves later tests without it
            assertNotNull(pool.getInterstitial(AdHelper.AF_NEWUSER_INTER));
        } finally {
            app.ad.InterstitialLoader.priorityPlacements = priority;
        }
    }

    /** loadBanner pools the banner; showBanner opens the banner screen at the asked edge; hideBanner closes it. */
    @Test
    public void bannerLoadShowAtTopOrBottomAndHide() {
        try {
            AdHelper.loadBanner(activity, AdHelper.BANNER_TOP); // a position is no size
            fail();
        } catch (IllegalArgumentException expected) {
        }
        for (String position : new String[]{AdHelper.BANNER_TOP, AdHelper.BANNER_BOTTOM}) {
            AdHelper.loadBanner(activity, AdHelper.BANNER_320_50);
            assertTrue(await(() -> app.ad.SplashLoader.getInstance().isCached(AdHelper.AF_INAPP_BANNER)));
            AdHelper.showBanner(activity, AdHelper.BANNER_320_50, position);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(BannerAdActivity.class.getName(), intent.getComponent().getClassName());

            BannerAdActivity banner = Robolectric.buildActivity(BannerAdActivity.class, intent).setup().get();
            assertFalse(banner.isFinishing());
            ViewGroup container = banner.findViewById(org.brilaria.game.R.id.banner_container);
            assertEquals(AdHelper.BANNER_TOP.equals(position) ? Gravity.TOP : Gravity.BOTTOM,
                    ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
            assertTrue(container.getChildCount() > 0);

            app.admanager.AdManager.getInstance().saveActivity(banner);
            AdHelper.hideBanner();
            assertTrue(banner.isFinishing());
            app.admanager.AdManager.getInstance().saveActivity(activity);
        }
    }
}
