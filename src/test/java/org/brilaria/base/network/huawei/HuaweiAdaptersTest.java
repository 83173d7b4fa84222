package org.brilaria.base.network.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import app.ad2.BaseAd;
import app.ad3.ActivityBoundAd;
import app.ads9.NetworkAdapterHarness;
import app.rewardedvideo.AdAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Huawei Ads: SDK init, then banner, interstitial, native and rewarded through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiAdaptersTest {
    final NetworkAdapterHarness h = new NetworkAdapterHarness();

    @Test
    public void initThenEachFormatLoadsAndShows() {
        h.start("hwm", "hw-app");
        ActivityBoundAd inter = h.load(HuaweiInterstitialAdapter.class.getName(), "inter_unit", null);
        assertTrue(inter.isAvailable());
        inter.show(h.activity, h.interstitialListener());
        h.closeFullScreen();
        assertEquals(Arrays.asList("loaded", "open", "impression", "dismiss"), h.take());
        assertFalse(inter.isAvailable());

        AdAdapter reward = h.load(HuaweiRewardVideoAdapter.class.getName(), "reward_unit", null);
        reward.show(h.activity, h.rewardCallback());
        h.closeFullScreen();
        assertEquals(Arrays.asList("loaded", "show", "impression", "complete", "reward", "closed"), h.take());

        BaseAd banner = h.load(HuaweiBannerAdapter.class.getName(), "banner_unit", null);
        banner.setListener(h.bannerListener());
        ((ViewGroup) h.activity.findViewById(android.R.id.content)).addView(banner.getView());
        NetworkAdapterHarness.idle();
        assertEquals(Arrays.asList("loaded", "banner open"), h.take());

        h.load(HuaweiNativeAdapter.class.getName(), "native_unit", null);
        TextView title = h.renderNative();
        title.performClick();
        assertEquals("Ad", title.getText().toString());
        assertEquals("Ad", h.lastItem.getAdvertiser());
        assertEquals(Arrays.asList("loaded item", "native show", "native click"), h.take());
    }

    @Test
    public void emptyUnitAndNothingToShowAreReported() {
        h.start("hwm", "hw-app");
        h.load(HuaweiBannerAdapter.class.getName(), "", null);
        h.load(HuaweiNativeAdapter.class.getName(), "", null);
        ActivityBoundAd inter = h.load(HuaweiInterstitialAdapter.class.getName(), "", null);
        inter.show(h.activity, h.interstitialListener());
        AdAdapter reward = h.load(HuaweiRewardVideoAdapter.class.getName(), null, null);
        reward.show(h.activity, h.rewardCallback());
        assertEquals(Arrays.asList("load error 1004", "load error 1004", "load error 1004", "show error 1053",
                "load error 1004", "show error 1051"), h.take());
    }
}
