package app.openad;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import app.ad.core.AdError2;
import app.ad2.BaseAd;
import app.ad3.ActivityBoundAd;
import app.adapter.AbstractAdAdapter;
import app.adapter.AdListener2;
import app.ads9.NetworkAdapterHarness;
import app.rewardedvideo.AdAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Pangle: SDK init from the network config, then every format InitManager registers, through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PangleAdaptersTest {
    final NetworkAdapterHarness h = new NetworkAdapterHarness();

    AdListener2 appOpenCallback() {
        return new AdListener2() {
            @Override public void onAdClicked() { h.events.add("click"); }
            @Override public void onAdShown() { h.events.add("open"); }
            @Override public void onAdClosed() { h.events.add("dismiss"); }
            @Override public void onAdShowFailed(AdError2 error) { h.events.add("show error " + error.getCode()); }
        };
    }

    @Test
    public void initThenEachFormatLoadsAndShows() {
        // No app id in the config or the manifest: the SDK init fails and each format reports 1030.
        h.start("pgm", "");
        for (Class<?> format : Arrays.asList(PangleInterstitialAdapter.class, PangleRewardedAdapter.class,
                AppOpenAdAdapter.class, PangleBannerAdapter.class, PangleNativeBannerAdapter.class)) {
            h.load(format.getName(), "unit", null);
        }
        assertEquals(Collections.nCopies(5, "load error 1030"), h.take());

        h.start("pgm", "pangle-app");
        ActivityBoundAd inter = h.load(PangleInterstitialAdapter.class.getName(), "inter_unit", null);
        inter.show(h.activity, h.interstitialListener());
        h.closeFullScreen();
        assertEquals(Arrays.asList("loaded", "open", "impression", "dismiss"), h.take());

        AdAdapter reward = h.load(PangleRewardedAdapter.class.getName(), "reward_unit", null);
        reward.show(h.activity, h.rewardCallback());
        h.closeFullScreen();
        assertEquals(Arrays.asList("loaded", "show", "impression", "reward", "closed"), h.take());

        AbstractAdAdapter appOpen = h.load(AppOpenAdAdapter.class.getName(), "open_unit", null);
        appOpen.show(h.activity, appOpenCallback());
        h.closeFullScreen();
        assertEquals(Arrays.asList("loaded", "open", "dismiss"), h.take());

        BaseAd banner = h.load(PangleBannerAdapter.class.getName(), "banner_unit", null);
        banner.setListener(h.bannerListener());
        // The first getView only hands out the view; the SDK's showed event reports the exposure.
        ((ViewGroup) h.activity.findViewById(android.R.id.content)).addView(banner.getView());
        NetworkAdapterHarness.idle();
        assertEquals(Arrays.asList("loaded", "banner open"), h.take());

        h.load(PangleNativeBannerAdapter.class.getName(), "native_unit", null);
        h.renderNative().performClick();
        assertEquals(Arrays.asList("loaded item", "native show", "native click"), h.take());
    }

    @Test
    public void emptyUnitAndNothingToShowAreReported() {
        h.start("pgm", "pangle-app");
        h.load(PangleBannerAdapter.class.getName(), "", null);
        h.load(PangleNativeBannerAdapter.class.getName(), "", null);
        h.load(AppOpenAdAdapter.class.getName(), "", null);
        ActivityBoundAd inter = h.load(PangleInterstitialAdapter.class.getName(), "", null);
        inter.show(h.activity, h.interstitialListener());
        AdAdapter reward = h.load(PangleRewardedAdapter.class.getName(), null, null);
        reward.show(h.activity, h.rewardCallback());
        AbstractAdAdapter appOpen = h.load(AppOpenAdAdapter.class.getName(), "", null);
        appOpen.show(h.activity, appOpenCallback());
        assertEquals(Arrays.asList("load error 1004", "load error 1004", "load error 1004", "load error 1004",
                "show error 1053", "load error 1004", "show error 1051", "load error 1004", "show error 1051"), h.take());
    }
}
