package app.ads4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ad.core.AdError2;
import app.ad3.ActivityBoundAd;
import app.adapter.AbstractAdAdapter;
import app.adapter.AdListener2;
import app.ads9.AdLoader2;
import app.ads9.NetworkAdapterHarness;
import app.rewardedvideo.AdAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Google Ad Manager (Shield "ga" adapters): SDK init once for queued callers, then every format InitManager registers, through the GMA stand-in (admanager). */
@RunWith(RobolectricTestRunner.class)
public class GamAdaptersTest {
    final NetworkAdapterHarness h = new NetworkAdapterHarness();

    @Before
    public void setUp() {
        AdManagerSdk.instance = null;
        h.start("gam", "/standin/gam");
    }

    AdLoader2.LoadCallback initCallback(String name) {
        return new AdLoader2.LoadCallback() {
            public void onSuccess() { h.events.add(name); }
            public void onError(String error) { h.events.add(name + " " + error); }
        };
    }

    /** Presses the close control of the placeholder the GMA stand-in puts over the activity. */
    void close() {
        ArrayList<View> found = new ArrayList<>();
        h.activity.getWindow().getDecorView().findViewsWithText(found, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        NetworkAdapterHarness.idle();
    }

    AdListener2 splashListener() {
        return new AdListener2() {
            public void onAdShown() { h.events.add("shown"); }
            public void onAdClicked() { h.events.add("clicked"); }
            public void onAdClosed() { h.events.add("closed"); }
            public void onAdShowFailed(AdError2 error) { h.events.add("show error " + error.getCode()); }
        };
    }

    @Test
    public void initOnceThenEachFormatLoadsAndShows() {
        AdManagerSdk.getInstance().load(initCallback("first"));
        AdManagerSdk.getInstance().load(initCallback("second"));
        NetworkAdapterHarness.idle();
        AdManagerSdk.getInstance().load(initCallback("third"));
        assertEquals(Arrays.asList("first", "second", "third"), h.take());

        ActivityBoundAd inter = h.load(AdManagerInterstitial.class.getName(), "inter_unit", null);
        inter.show(h.activity, h.interstitialListener());
        close();
        assertEquals(Arrays.asList("loaded", "open", "impression", "dismiss"), h.take());

        AdAdapter reward = h.load(GamRewardedAdAdapter.class.getName(), "reward_unit", null);
        reward.show(h.activity, h.rewardCallback());
        close();
        assertEquals(Arrays.asList("loaded", "show", "reward", "closed"), h.take());

        // the rewarded interstitial's reward reaches the listener as its impression
        ActivityBoundAd rewardedInter = h.load(GamRewardedInterstitialAdapter.class.getName(), "ri_unit", null);
        rewardedInter.show(h.activity, h.interstitialListener());
        close();
        assertEquals(Arrays.asList("loaded", "open", "impression", "dismiss"), h.take());

        AbstractAdAdapter splash = h.load(GamSplashAdapter.class.getName(), "splash_unit", null);
        splash.show(h.activity, splashListener());
        close();
        assertEquals(Arrays.asList("loaded", "shown", "closed"), h.take());

        // the banner's first getView only hands the view out; showing it reports the exposure
        AdManagerBannerAd banner = h.load(AdManagerBannerAd.class.getName(), "banner_unit", null);
        banner.setListener(h.bannerListener());
        ((ViewGroup) h.activity.findViewById(android.R.id.content)).addView(banner.getView());
        banner.getView();
        assertEquals(Arrays.asList("loaded", "banner open"), h.take());

        h.load(GamNativeAdAdapter.class.getName(), "native_unit", null);
        TextView title = h.renderNative();
        NetworkAdapterHarness.idle();
        title.performClick();
        assertEquals(Arrays.asList("loaded item", "native show", "native click"), h.take());
    }

    @Test
    public void emptyUnitNoFillAndNothingToShowAreReported() {
        h.load(AdManagerBannerAd.class.getName(), "", null);
        h.load(GamNativeAdAdapter.class.getName(), "", null);
        h.load(GamSplashAdapter.class.getName(), null, null);
        // a blank unit passes the adapters' check and the SDK answers no fill (3)
        h.load(GamRewardedInterstitialAdapter.class.getName(), " ", null);
        AdAdapter reward = h.load(GamRewardedAdAdapter.class.getName(), " ", null);
        assertFalse(reward.isAvailable());
        reward.show(h.activity, h.rewardCallback());
        ActivityBoundAd inter = h.load(AdManagerInterstitial.class.getName(), "", null);
        inter.show(h.activity, h.interstitialListener());
        assertEquals(Arrays.asList("load error 1004", "load error 1004", "load error 1004", "load error 3",
                "load error 3", "show error 1051", "load error 1004", "show error 1053"), h.take());

        // a banner asked for its view again with nothing loaded counts the exposure as failed
        AdManagerBannerAd banner = h.load(AdManagerBannerAd.class.getName(), "", null);
        banner.getView();
        banner.getView();
        assertTrue(banner.shown);
    }
}
