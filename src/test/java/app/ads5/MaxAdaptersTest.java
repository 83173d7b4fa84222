package app.ads5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import app.ad3.ActivityBoundAd;
import app.ads9.AdLoader2;
import app.ads9.NetworkAdapterHarness;

import com.applovin.mediation.MaxStandIn;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** AppLovin MAX: SDK init once for queued callers, then banner, interstitial and rewarded through the MAX stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MaxAdaptersTest {
    final NetworkAdapterHarness h = new NetworkAdapterHarness();

    @Before
    public void setUp() {
        MaxAdapter.instance = null;
        AppLovinSdk.reset();
        MaxStandIn.reset();
        MaxRewardedAd.reset();
        h.start("maxm", "max-sdk-key");
    }

    AdLoader2.LoadCallback initCallback(String name) {
        return new AdLoader2.LoadCallback() {
            public void onSuccess() { h.events.add(name); }
            public void onError(String error) { h.events.add(name + " " + error); }
        };
    }

    /** Presses the close control of the placeholder MAX puts over the activity. */
    void close() {
        ArrayList<View> found = new ArrayList<>();
        h.activity.getWindow().getDecorView().findViewsWithText(found, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        NetworkAdapterHarness.idle();
    }

    @Test
    public void initOnceThenEachFormatLoadsAndShows() throws Exception {
        // the SDK starts on the network pool; callers during the start wait for its one answer
        MaxAdapter.getInstance().load(initCallback("first"));
        MaxAdapter.getInstance().load(initCallback("second"));
        for (int i = 0; i < 300 && h.events.size() < 2; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        MaxAdapter.getInstance().load(initCallback("third"));
        assertEquals(Arrays.asList("first", "second", "third"), h.take());
        assertEquals("max", AppLovinSdk.getInstance(h.activity).getMediationProvider());

        ActivityBoundAd inter = h.load(MaxInterstitialAdapter.class.getName(), "inter_unit", null);
        assertTrue(inter.isAvailable());
        inter.show(h.activity, h.interstitialListener());
        close();
        // on close the next ad is loaded at once
        assertEquals(Arrays.asList("loaded", "open", "dismiss", "loaded"), h.take());

        // video start is the impression (what sends a bid's win notice)
        RewardedAdAdapter reward = h.load(RewardedAdAdapter.class.getName(), "reward_unit", null);
        reward.show(h.activity, h.rewardCallback());
        close();
        assertEquals(Arrays.asList("loaded", "show", "impression", "complete", "reward", "closed", "loaded"), h.take());
        reward.release();
        assertFalse(reward.isAvailable());

        // the banner view is displayed once it is on screen, to the listener set at show
        MaxBannerAdapter banner = h.load(MaxBannerAdapter.class.getName(), "banner_unit", null);
        banner.setListener(h.bannerListener());
        ((ViewGroup) h.activity.findViewById(android.R.id.content)).addView(banner.getView());
        assertEquals(Arrays.asList("loaded", "banner open"), h.take());
    }

    @Test
    public void emptyUnitNoFillAndNothingToShowAreReported() {
        MaxStandIn.noFillUnits.add("dry_unit");
        h.load(MaxBannerAdapter.class.getName(), "", null);
        h.load(MaxInterstitialAdapter.class.getName(), "dry_unit", null);
        MaxBannerAdapter dryBanner = h.load(MaxBannerAdapter.class.getName(), "dry_unit", null);
        dryBanner.getView();
        ActivityBoundAd inter = h.load(MaxInterstitialAdapter.class.getName(), null, null);
        inter.show(h.activity, h.interstitialListener());
        RewardedAdAdapter reward = h.load(RewardedAdAdapter.class.getName(), "", null);
        reward.show(h.activity, h.rewardCallback());
        assertEquals(Arrays.asList("load error 1004", "load error 204", "load error 204", "load error 1004",
                "show error 1053", "load error 1004", "show error 1051"), h.take());
        // a banner that never loaded counts its exposure as failed
        assertTrue(dryBanner.shown);
    }
}
