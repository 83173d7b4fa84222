package org.brilaria.game.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.ad.AdOptions;
import app.ad.AdSdk;
import app.ads6.AdTestActivity;
import app.ads6.ViewIds;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = org.brilaria.game.GameApplication.class)
public class AdHelperTest {

    /** The launcher runs Init (the device SDK is started) and opens the ad test screen. */
    @Test
    public void mainActivityRunsInitAndOpensTheTestScreen() {
        android.app.Activity main = Robolectric.buildActivity(org.brilaria.game.MainActivity.class).setup().get();
        assertTrue(app.activation.Manager.getInstance().initialized);
        assertEquals(AdTestActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** With nothing loaded, the test screen's show buttons only toast "not ready". */
    @Test
    public void testScreenToastsWhenNothingIsReady() {
        AdSdk.init(RuntimeEnvironment.getApplication(), new AdOptions.Builder().build());
        Activity screen = Robolectric.buildActivity(AdTestActivity.class).setup().get();

        screen.findViewById(ViewIds.chaping).performClick();
        assertEquals("没 ready 插屏", ShadowToast.getTextOfLatestToast());
        screen.findViewById(ViewIds.jili).performClick();
        assertEquals("没 ready 激励视频", ShadowToast.getTextOfLatestToast());
    }

    /** Preload marks the unit loading and keeps to the 1.5 s limit; an uncached unit plays nothing. */
    @Test
    public void preloadRateLimitAndUncachedPlay() {
        AdSdk.init(RuntimeEnvironment.getApplication(), new AdOptions.Builder().build());
        AdHelper.INTERSITIAL_CACHE_MAP.clear();
        AdHelper.interLastPreloadTime = 0;

        AdHelper.preloadIntersitial();
        long first = AdHelper.interLastPreloadTime;
        assertTrue(first > 0);
        assertTrue(AdHelper.isIntersitialCaching());
        AdHelper.INTERSITIAL_CACHE_MAP.put(AdHelper.AF_INAPP_INTER, AdStatus.IDLE);
        AdHelper.preloadIntersitial(); // inside the 1.5 s window: dropped
        assertEquals(first, AdHelper.interLastPreloadTime);
        assertFalse(AdHelper.isIntersitialCaching());

        final List<String> events = new ArrayList<>();
        AdHelper.setCallback(new Recorder(events));
        AdHelper.playIntersitialByUnitId("unknown_unit");
        AdHelper.playRewardByUnitId("unknown_unit");
        assertTrue(events.isEmpty());
        assertFalse(AdHelper.isInterShowing);
        AdHelper.setCallback(null);
        AdHelper.hideBanner(); // no banner screen current: nothing to close
    }

    static class Recorder implements AdMediationCallback {
        final List<String> events;
        Recorder(List<String> events) { this.events = events; }
        public void onRewardStarted(String u) { events.add("rs " + u); }
        public void onRewardEnded(String u) { events.add("re " + u); }
        public void onRewardPlayError(String u, String e) { events.add("rerr " + u); }
        public void onRewardRewarded(String u) { events.add("rr " + u); }
        public void onInsitialStarted(String u) { events.add("is " + u); }
        public void onInsitialdEnded(String u) { events.add("ie " + u); }
        public void onInsitialPlayError(String u, String e) { events.add("ierr " + u); }
    }
}
