package app.vungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Vungle: SDK init from the network config, then banner, interstitial and rewarded through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VungleAdaptersTest {
    final NetworkAdapterHarness h = new NetworkAdapterHarness();

    @Test
    public void initThenEachFormatLoadsAndShows() {
        h.start("vunm", "vungle-app");
        ActivityBoundAd inter = h.load(VungleInterstitialAdapter.class.getName(), "inter_unit", null);
        assertTrue(inter.isAvailable());
        inter.show(h.activity, h.interstitialListener());
        h.closeFullScreen();
        assertEquals(Arrays.asList("loaded", "open", "impression", "dismiss"), h.take());
        assertFalse(inter.isAvailable());

        AdAdapter reward = h.load(VungleRewardAdapter.class.getName(), "reward_unit", null);
        reward.show(h.activity, h.rewardCallback());
        h.closeFullScreen();
        assertEquals(Arrays.asList("loaded", "show", "impression", "reward", "complete", "closed"), h.take());

        BaseAd banner = h.load(VungleBannerAdapter.class.getName(), "banner_unit", null);
        banner.setListener(h.bannerListener());
        ((ViewGroup) h.activity.findViewById(android.R.id.content)).addView(banner.getView());
        NetworkAdapterHarness.idle();
        assertEquals(Arrays.asList("loaded", "banner open"), h.take());
    }

    @Test
    public void emptyUnitAndNothingToShowAreReported() {
        h.start("vunm", "vungle-app");
        h.load(VungleBannerAdapter.class.getName(), "", null);
        ActivityBoundAd inter = h.load(VungleInterstitialAdapter.class.getName(), "", null);
        inter.show(h.activity, h.interstitialListener());
        AdAdapter reward = h.load(VungleRewardAdapter.class.getName(), null, null);
        reward.show(h.activity, h.rewardCallback());
        assertEquals(Arrays.asList("load error 1004", "load error 1004", "show error 1053",
                "load error 1004", "show error 1051"), h.take());
    }
}
