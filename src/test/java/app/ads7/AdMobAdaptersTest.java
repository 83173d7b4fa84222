package app.ads7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import app.adapters.AdEventListener;
import app.ads.AdSdkStarter;
import app.ads11.AdContainer;
import app.ads11.AdError2;
import app.ads11.AdLoadListener;
import app.ads11.BaseAdAdapter;
import app.config.AdUnitStrategy;
import app.config2.SdkFacade;
import app.interstitial.InterstitialAdapter;
import app.rewarded.RewardedAdListener;
import app.util.Instantiator;
import app.view.ViewAd;
import app.view.ViewAdListener;

import com.google.android.gms.ads.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** AdMob: the SDK started from the entry registry, adapters created by class name from the shipped config. */
@RunWith(RobolectricTestRunner.class)
public class AdMobAdaptersTest {
    final List<String> events = new ArrayList<>();
    Activity activity;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        SdkFacade.init(app);
        AdSdkStarter.start(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        idle(200);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    AdLoadListener loadListener() {
        return new AdLoadListener() {
            @Override public void onLoadSuccess(AdContainer container) { events.add("loaded"); }
            @Override public void onLoadFailed(String code, String message) { events.add("failed " + code); }
        };
    }

    BaseAdAdapter load(String placement, String unitOverride) {
        BaseAdAdapter adapter = Instantiator.createModule(AdUnitStrategy.getInstance().getDecodedPlacementId(placement));
        Map<String, Object> options = new HashMap<>();
        options.put("unit_id", unitOverride != null ? unitOverride : AdUnitStrategy.getInstance().getPlacementSecondPart(placement));
        options.put("SIZE", "320x50");
        adapter.start(options, loadListener());
        idle(300);
        return adapter;
    }

    void closeShownAd() {
        ViewGroup overlay = activity.getWindow().getDecorView().findViewWithTag("gma_fullscreen_ad");
        overlay.getChildAt(1).performClick();
    }

    @Test
    public void adMobFormatsFromConfigShowAndClose() {
        assertTrue(AdMobSdkManager.initialized);

        BaseAdAdapter inter = load("AF_inapp_inter", null);
        assertTrue(inter instanceof AdMobInterstitialAdapter);
        assertTrue(inter.isAvailable());
        ((InterstitialAdapter) inter).show(activity, new AdEventListener() {
            @Override public void onAdShow() { events.add("shown"); }
            @Override public void onAdClick() { events.add("clicked"); }
            @Override public void onAdClose() { events.add("closed"); }
            @Override public void onAdComplete() { events.add("complete"); }
            @Override public void onAdError(AdError2 error) { events.add("error " + error.getCode()); }
        });
        idle(600);
        closeShownAd();
        assertEquals("[loaded, shown, closed]", events.toString());
        assertTrue(!inter.isAvailable());

        events.clear();
        BaseAdAdapter reward = load("AF_inapp_reward", null);
        assertTrue(reward instanceof RewardedAdAdapter);
        ((RewardedAdAdapter) reward).showAd(activity, new RewardedAdListener() {
            @Override public void onAdLoaded() { }
            @Override public void onAdFailed(String code, String message) { events.add("failed " + code); }
            @Override public void onAdShowed() { events.add("shown"); }
            @Override public void onAdClicked() { events.add("clicked"); }
            @Override public void onRewardedVideoAdClosed() { events.add("closed"); }
            @Override public void onRewardEarned() { events.add("reward"); }
        });
        idle(600);
        closeShownAd();
        assertEquals("[loaded, shown, reward, closed]", events.toString());

        events.clear();
        BaseAdAdapter banner = load("AF_inapp_banner", null);
        assertTrue(banner instanceof AdMobBannerAdapter);
        ((ViewAd) banner).setListener(new ViewAdListener() {
            @Override public void onShown() { events.add("shown"); }
            @Override public void onClicked() { events.add("clicked"); }
        });
        assertNotNull(((ViewAd) banner).getView());
        idle(700);
        assertEquals("[loaded, shown]", events.toString());

        // each shown ad's paid event reaches AdMobRevenueTracker, which puts the configured value on the ad's record
        assertEquals(StandIn.paidValueMicros / 1e6, inter.getReport().adRevenue, 1e-9);
        assertEquals(StandIn.paidValueMicros / 1e6, reward.getReport().adRevenue, 1e-9);
        assertEquals(StandIn.paidValueMicros / 1e6, banner.getReport().adRevenue, 1e-9);
    }

    @Test
    public void loadAndShowErrors() {
        // empty unit id: 3003 before the SDK; an unknown (blank) unit: the SDK's no-fill code 3
        load("AF_inapp_inter", "");
        load("AF_inapp_inter", " ");
        BaseAdAdapter reward = load("AF_inapp_reward", " ");
        assertEquals("[failed 3003, failed 3, failed 3]", events.toString());
        assertNull(((RewardedAdAdapter) reward).rewardedAd);

        // no activity: the show fails with 4003 / 4002
        events.clear();
        BaseAdAdapter inter = load("AF_inapp_inter", null);
        ((InterstitialAdapter) inter).show(null, new AdEventListener() {
            @Override public void onAdShow() { }
            @Override public void onAdClick() { }
            @Override public void onAdClose() { }
            @Override public void onAdComplete() { }
            @Override public void onAdError(AdError2 error) { events.add("error " + error.getCode()); }
        });
        reward = load("AF_inapp_reward", null);
        ((RewardedAdAdapter) reward).showAd(null, new RewardedAdListener() {
            @Override public void onAdLoaded() { }
            @Override public void onAdFailed(String code, String message) { events.add("failed " + code); }
            @Override public void onAdShowed() { }
            @Override public void onAdClicked() { }
            @Override public void onRewardedVideoAdClosed() { }
            @Override public void onRewardEarned() { }
        });
        assertEquals("[loaded, error 4003, loaded, failed 4002]", events.toString());
    }

    @Test
    public void rewardedInterstitialFromTheEntryRegistryShowsRewardsAndCloses() {
        BaseAdAdapter adapter = Instantiator.createModule(app.admanager.AdCache.getEntryName("adm_REWARDINTER"));
        assertTrue(adapter instanceof RewardedInterstitialController);
        Map<String, Object> options = new HashMap<>();
        options.put("unit_id", "inapp_reward_inter");
        adapter.start(options, loadListener());
        idle(300);
        assertTrue(adapter.isAvailable());
        ((RewardedInterstitialController) adapter).showAd(activity, new RewardedAdListener() {
            @Override public void onAdLoaded() { }
            @Override public void onAdFailed(String code, String message) { events.add("failed " + code); }
            @Override public void onAdShowed() { events.add("shown"); }
            @Override public void onAdClicked() { events.add("clicked"); }
            @Override public void onRewardedVideoAdClosed() { events.add("closed"); }
            @Override public void onRewardEarned() { events.add("reward"); }
        });
        idle(600);
        closeShownAd();
        assertEquals("[loaded, shown, reward, closed]", events.toString());
        assertTrue(!adapter.isAvailable());
        assertEquals(StandIn.paidValueMicros / 1e6, adapter.getReport().adRevenue, 1e-9);

        // empty unit: 3003; no activity: 4002
        events.clear();
        options.put("unit_id", "");
        adapter.start(options, loadListener());
        ((RewardedInterstitialController) adapter).showAd(null, new RewardedAdListener() {
            @Override public void onAdLoaded() { }
            @Override public void onAdFailed(String code, String message) { events.add("failed " + code); }
            @Override public void onAdShowed() { }
            @Override public void onAdClicked() { }
            @Override public void onRewardedVideoAdClosed() { }
            @Override public void onRewardEarned() { }
        });
        assertEquals("[failed 3003, failed 4002]", events.toString());
        // released after its ad is gone (a second release) it has nothing to detach
        adapter.destroy();
        adapter.destroy();
    }
}
