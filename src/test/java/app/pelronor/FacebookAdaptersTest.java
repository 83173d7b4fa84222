package app.pelronor;

import static org.junit.Assert.assertEquals;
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

/** Facebook Audience Network: SDK init, then every format InitManager registers, through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FacebookAdaptersTest {
    final NetworkAdapterHarness h = new NetworkAdapterHarness();

    @Test
    public void initThenEachFormatLoadsAndShows() {
        h.start("anm", "fan-app");
        ActivityBoundAd inter = h.load(FbInterstitial.class.getName(), "inter_unit", null);
        assertTrue(inter.isAvailable());
        inter.show(h.activity, h.interstitialListener());
        h.closeFullScreen();
        assertEquals(Arrays.asList("loaded", "open", "impression", "dismiss"), h.take());

        AdAdapter video = h.load(FbRewardedVideo.class.getName(), "video_unit", null);
        video.show(h.activity, h.rewardCallback());
        h.closeFullScreen();
        assertEquals(Arrays.asList("loaded", "show", "impression", "reward", "closed"), h.take());

        // Rewarded interstitial events arrive in InterstitialListener terms: the reward is its impression.
        ActivityBoundAd rewardedInter = h.load(FbRewardedInterstitial.class.getName(), "ri_unit", null);
        rewardedInter.show(h.activity, h.interstitialListener());
        h.closeFullScreen();
        assertEquals(Arrays.asList("loaded", "open", "impression", "dismiss"), h.take());

        BaseAd banner = h.load(FbBanner.class.getName(), "banner_unit", null);
        banner.setListener(h.bannerListener());
        ((ViewGroup) h.activity.findViewById(android.R.id.content)).addView(banner.getView());
        NetworkAdapterHarness.idle();
        assertEquals(Arrays.asList("loaded", "banner open"), h.take());

        h.load(FbNative.class.getName(), "native_unit", null);
        h.renderNative().performClick();
        assertEquals(Arrays.asList("loaded item", "native show", "native click"), h.take());
        // The headline sits where the Shield banner reads it (getAdvertiser), as for the other networks.
        assertEquals("Ad", h.lastItem.getAdvertiser());
    }

    @Test
    public void emptyUnitNothingToShowAndBidToken() {
        h.start("anm", "fan-app");
        h.load(FbBanner.class.getName(), "", null);
        h.load(FbNative.class.getName(), "", null);
        h.load(FbRewardedVideo.class.getName(), "", null);
        h.load(FbRewardedInterstitial.class.getName(), null, null);
        ActivityBoundAd inter = h.load(FbInterstitial.class.getName(), "", null);
        inter.show(h.activity, h.interstitialListener());
        assertEquals(Arrays.asList("load error 1004", "load error 1004", "load error 1004", "load error 1004",
                "load error 1004", "show error 1053"), h.take());

        // The bidder token the bid request carries for this network.
        AdConfigManager.getInstance().onResult(token -> h.events.add(token));
        assertEquals(Collections.singletonList("fan-bid-" + h.activity.getPackageName()), h.take());
    }
}
