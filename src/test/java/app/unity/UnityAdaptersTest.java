package app.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import app.ad2.BaseAd;
import app.ad3.ActivityBoundAd;
import app.ads9.NetworkAdapterHarness;
import app.rewardedvideo.AdAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Unity Ads: SDK init from the network config, then banner, interstitial and rewarded through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UnityAdaptersTest {
    final NetworkAdapterHarness h = new NetworkAdapterHarness();

    @Test
    public void initThenEachFormatLoadsAndShows() {
        // No game id in the config: the SDK init fails and the load reports 1030.
        h.start("unm", "");
        h.load(UnityInterstitialAdapter.class.getName(), "inter_unit", null);
        assertEquals(Collections.singletonList("load error 1030"), h.take());

        h.start("unm", "game-1");
        ActivityBoundAd inter = h.load(UnityInterstitialAdapter.class.getName(), "inter_unit", null);
        assertEquals(Collections.singletonList("loaded"), h.take());
        assertTrue(inter.isAvailable());
        inter.show(h.activity, h.interstitialListener());
        h.closeFullScreen();
        assertEquals(Arrays.asList("open", "impression", "dismiss"), h.take());
        assertFalse(inter.isAvailable());

        AdAdapter reward = h.load(UnityRewardAdapter.class.getName(), "reward_unit", null);
        reward.show(h.activity, h.rewardCallback());
        h.closeFullScreen();
        assertEquals(Arrays.asList("loaded", "show", "impression", "complete", "reward", "closed"), h.take());

        BaseAd banner = h.load(UnityBannerAdapter.class.getName(), "banner_unit", null);
        banner.setListener(h.bannerListener());
        assertNotNull(banner.getView());
        ((ViewGroup) h.activity.findViewById(android.R.id.content)).addView(banner.getView());
        NetworkAdapterHarness.idle();
        assertEquals(Arrays.asList("loaded", "banner open"), h.take());
    }

    @Test
    public void emptyUnitAndNothingToShowAreReported() {
        h.start("unm", "game-1");
        h.load(UnityBannerAdapter.class.getName(), "", null);
        h.load(UnityInterstitialAdapter.class.getName(), null, null);
        ActivityBoundAd inter = h.load(UnityInterstitialAdapter.class.getName(), "", null);
        inter.show(h.activity, h.interstitialListener());
        AdAdapter reward = h.load(UnityRewardAdapter.class.getName(), "", null);
        reward.show(h.activity, h.rewardCallback());
        assertEquals(Arrays.asList("load error 1004", "load error 1004", "load error 1004", "show error 1053",
                "load error 1004", "show error 1051"), h.take());
    }
}
