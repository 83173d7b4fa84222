package app.rewardad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import app.ad.core.AdConfig2;
import app.ad.core.AdError2;
import app.ad.core.AdInteractionListener;
import app.ad.core.AdLoadListener;
import app.applovin.AppLovinBannerAdapter;
import app.applovin.AppLovinInterstitialAdapter;
import app.applovin.AppLovinSdkAdapter;
import app.banner.BannerAdManager;
import app.banner.BannerAdRequest;
import app.banner.BannerViewListener;
import app.bidding.BiddingLoader;
import app.bidding2.BidManager;
import app.bidding2.DeviceInfoProvider;
import app.cache.AdCache;
import app.config2.SdkFacade;
import app.initsdk.AdapterRegistry;
import app.initsdk.AdsManager;
import app.nativead2.NativeAdListener;
import app.nativead2.NativeAdLoader;
import app.rewardedvideo.RewardedVideoAd2;
import app.token.TokenHolder;

import com.applovin.sdk.AppLovinSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import shield.ShieldServer;

/** The Shield formats from their public API, through the pipeline against the strategy server and AppLovin stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShieldFormatsTest {
    final List<String> events = new ArrayList<>();
    Activity activity;
    ShieldServer server;

    @Before
    public void setUp() throws Exception {
        server = new ShieldServer(0, new String(Files.readAllBytes(Paths.get("stubs/shield/shield_data.json")), StandardCharsets.UTF_8));
        server.server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkFacade.init(activity.getApplication());
        AdsManager.instance = null;
        AdsManager.loadedFlags.clear();
        AdsManager.shownFlags.clear();
        AdsManager.getInstance().initialize(activity, null);
        AdsManager.init(new AdConfig2.Builder().setProvider(() -> server.baseUrl()).build(), null);
        Map<String, TokenHolder> adapters = new HashMap<>();
        adapters.put("alm", new TokenHolder(AppLovinSdkAdapter.class.getName(), "APPLOVIN_INIT", "alm"));
        adapters.put("aln", new TokenHolder(AppLovinBannerAdapter.class.getName(), "APPLOVIN_BANNER", "aln"));
        adapters.put("al1", new TokenHolder(AppLovinInterstitialAdapter.class.getName(), "APPLOVIN_INTER", "al1"));
        AdapterRegistry.adapters.clear();
        AdapterRegistry.register(adapters);
        BidManager.cache.clear();
        BiddingLoader.pendingBids.clear();
        AdCache.instance = null;
        DeviceInfoProvider.cachedParams = null;
        AppLovinSdk.reset();
        AppLovinSdk.answerDelayMs = 50;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    AdLoadListener loadListener() {
        return new AdLoadListener() {
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onAdLoadFailed(AdError2 error) { events.add("failed " + error.getCode()); }
        };
    }

    AdInteractionListener showListener() {
        return new AdInteractionListener() {
            @Override public void onAdClick() { events.add("click"); }
            @Override public void onAdShow() { events.add("show"); }
            @Override public void onAdImpression() { events.add("impression"); }
            @Override public void onAdError(AdError2 error) { events.add("error " + error.getCode()); }
            @Override public void onAdSkip() { events.add("skip"); }
            @Override public void onAdReward() { events.add("reward"); }
            @Override public void onAdClose() { events.add("close"); }
        };
    }

    static View findClose(View view) {
        if ("close".contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findClose(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void rewardedAndBannerLoadThroughThePipelineAndShow() throws Exception {
        RewardVideoAd reward = new RewardVideoAd("inter_main");
        reward.setRewardListener(loadListener());
        reward.load();
        await(() -> !events.isEmpty());
        assertEquals("[loaded]", events.toString());
        assertTrue(reward.isReady());
        // the AppLovin bid (2.5) won; its record gives price and type (bidding = 3)
        assertEquals(0.0025, reward.getPrice(), 1e-9);
        assertEquals(3, reward.getAdType());

        reward.setAdListener(showListener());
        reward.rewardAndShow();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        findClose(dialog.getWindow().getDecorView()).performClick();
        await(() -> events.contains("close"));
        // RewardVideoAd's names: the opened ad as impression, its close as close
        assertEquals("impression", events.get(1));
        await(() -> !server.notices.isEmpty());

        events.clear();
        BannerAdManager banner = new BannerAdManager("banner_main");
        View[] view = new View[1];
        banner.setViewListener(new BannerViewListener() {
            @Override public void onBannerViewReady(View v) { view[0] = v; events.add("view"); }
            @Override public void onBannerError(AdError2 error) { events.add("error " + error.getCode()); }
        });
        banner.loadAd(new BannerAdRequest());
        await(() -> !events.isEmpty());
        assertEquals("[view]", events.toString());
        assertNotNull(view[0]);
        assertEquals(0.8 / 1000, banner.getPrice(), 1e-9);
        banner.destroy();
    }

    @Test
    public void emptyIdsFailWith1001AndLoadNothingAndAnUnloadedRewardedFailsToShow() throws Exception {
        BannerAdManager banner = new BannerAdManager("");
        banner.setViewListener(new BannerViewListener() {
            @Override public void onBannerViewReady(View v) { events.add("view"); }
            @Override public void onBannerError(AdError2 error) { events.add("banner " + error.getCode()); }
        });
        banner.loadAd(new BannerAdRequest());
        NativeAdLoader nativeLoader = new NativeAdLoader("");
        nativeLoader.setListener(new NativeAdListener() {
            @Override public void onNativeAdLoaded() { events.add("native loaded"); }
            @Override public void onAdFailed(AdError2 error) { events.add("native " + error.getCode()); }
        });
        nativeLoader.load();
        RewardedVideoAd2 noIdRewarded = new RewardedVideoAd2("");
        noIdRewarded.setLoadListener(loadListener());
        noIdRewarded.load();
        RewardVideoAd noIdReward = new RewardVideoAd("");
        noIdReward.setRewardListener(loadListener());
        noIdReward.load();
        RewardedVideoAd2 rewarded = new RewardedVideoAd2("inter_main");
        rewarded.setAdListener(showListener());
        rewarded.show();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("[banner 1001, native 1001, failed 1001, failed 1001, error 1051]", events.toString());
        assertTrue(server.requests.isEmpty());
        assertFalse(rewarded.isReady());
        assertEquals("USD", rewarded.getCurrency());
    }
}
