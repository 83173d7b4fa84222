package app.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ads.AdSdkStarter;
import app.ads10.Interstitial;
import app.ads10.InterstitialListener;
import app.ads10.LoadListener;
import app.ads10.RewardedAd2;
import app.ads10.RewardedAdListener;
import app.ads10.ShowInfo;
import app.ads11.AdError2;
import app.ads11.AdLoader2;
import com.applovin.sdk.AppLovinAdService;
import app.bidding.BiddingLoader;
import app.bidding2.BidManager;
import app.bidding2.DeviceInfoProvider;
import app.cache.AdCache;
import app.config.AdUnitStrategy;
import app.config.AppStrategy;
import app.config2.SdkFacade;
import app.init.InitManager;
import app.initsdk.AdapterRegistry;
import app.initsdk.AdsManager;
import app.settings2.PrefsStore;
import app.tracking.AdjustTracker;

import com.adjust.sdk.Adjust;
import com.applovin.sdk.AppLovinSdk;
import com.fb.ads.AudienceNetworkNativesActivity;
import com.fb.ads.NativeToInterctivity;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.brilaria.game.R;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.function.BooleanSupplier;

import shield.ShieldServer;

/** Shield: ads10 interstitial and reward -> Shield adapters -> BiddingLoader (strategy server stand-in) -> AppLovin stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShieldMediationTest {
    final List<String> events = new ArrayList<>();
    Activity activity;
    ShieldServer server;

    @Before
    public void setUp() throws Exception {
        server = new ShieldServer(0, new String(Files.readAllBytes(Paths.get("stubs/shield/shield_data.json")), StandardCharsets.UTF_8));
        server.server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application application = activity.getApplication();
        SdkFacade.init(application);
        AdSdkStarter.start(application);
        app.admanager.AdManager.getInstance().registerLifecycle(activity);
        app.admanager.AdManager.getInstance().saveActivity(activity);
        // the shipped app_strategy.prop with the mediation type set to Shield and the stand-in's url
        AppStrategy strategy = new AppStrategy(application);
        strategy.properties = new Properties();
        try (InputStream in = application.getAssets().open("app_strategy.prop")) {
            strategy.properties.load(in);
        }
        strategy.properties.setProperty("request_mediation_type", "shi");
        strategy.properties.setProperty("shield_server_url", server.baseUrl());
        strategy.getMediationType();
        AppStrategy.instance = strategy;
        AdUnitStrategy.instance = null;
        AdUnitStrategy.placementCache.clear();
        AdUnitStrategy.enabledCache.clear();
        // state an earlier test may have left
        ShieldInitializer.instance = null;
        ShieldInitializer.initialized = false;
        ShieldInitializer.initializing = false;
        InitManager.instance = null;
        InitManager.listener = null;
        AdsManager.instance = null;
        AdsManager.initListener = null;
        AdsManager.loadedFlags.clear();
        AdsManager.shownFlags.clear();
        AdapterRegistry.adapters.clear();
        PrefsStore.prefs = null;
        DeviceInfoProvider.cachedParams = null;
        BidManager.cache.clear();
        BiddingLoader.pendingBids.clear();
        AdCache.instance = null;
        AppLovinSdk.reset();
        AppLovinSdk.answerDelayMs = 50;
        // the app's full-screen native screens, then the mediation SDK's start, as the ad agent
        // does for the configured type
        app.ad.AdSdk.registerActivities(AudienceNetworkNativesActivity.class, NativeToInterctivity.class);
        ShieldInitializer.getInstance().load(application, new AdLoader2.Callback() {
            @Override public void onSuccess() { events.add("init"); }
            @Override public void onError(String error) { events.add("init " + error); }
        });
        await(() -> !events.isEmpty());
        assertEquals("[init]", events.toString());
        events.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AdjustTracker.instance = null;
        Adjust.trackedEvents.clear();
        AppLovinAdService.noFillZones.clear();
        AppStrategy.instance = null;
        AdUnitStrategy.instance = null;
        AdUnitStrategy.placementCache.clear();
        AdUnitStrategy.enabledCache.clear();
        ShieldInitializer.instance = null;
        ShieldInitializer.initialized = false;
        InitManager.instance = null;
        // the init list started these SDK stand-ins (a private static flag each)
        forgetInit(com.unity3d.ads.UnityAds.class, "initialized");
        forgetInit(com.bytedance.sdk.openadsdk.api.init.PAGSdk.class, "initSuccess");
        forgetInit(com.vungle.warren.Vungle.class, "initialized");
        forgetInit(com.facebook.ads.AudienceNetworkAds.class, "initialized");
    }

    static void forgetInit(Class<?> sdk, String flag) throws Exception {
        java.lang.reflect.Field field = sdk.getDeclaredField(flag);
        field.setAccessible(true);
        field.setBoolean(null, false);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    LoadListener loadListener() {
        return new LoadListener() {
            @Override public void onAdLoaded(String unitId) { events.add("loaded " + unitId); }
            @Override public void onLoadFailed(String unitId, AdError2 error) {
                events.add("failed " + error.getCode() + "/" + error.getMediationCode());
            }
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

    /** Closes the AppLovin stand-in's full-screen ad. */
    void closeShownAd() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        findClose(dialog.getWindow().getDecorView()).performClick();
    }

    @Test
    public void interstitialAndRewardLoadShowAndCloseThroughTheShieldPipeline() throws Exception {
        Interstitial inter = new Interstitial.InterstitialBuilder(activity, "AF_topecpm_inter").build();
        inter.setLoadListener(loadListener());
        inter.load();
        await(() -> !events.isEmpty());
        assertEquals("[loaded AF_topecpm_inter]", events.toString());
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.startsWith("/shield/waterfall")));
        ShieldInterstitialAdapter interAdapter = (ShieldInterstitialAdapter)
                ((app.interstitialad.InterstitialAdController) inter.adInstance).loader.getCachedAd().getAdapter();
        // the AppLovin ad adapters give their SDK's version as network name
        assertEquals(AppLovinSdk.VERSION, interAdapter.getNetworkName());
        inter.setShowListener(new InterstitialListener() {
            @Override public void onAdShowFailed() { events.add("show failed"); }
            @Override public void onAdRewarded(ShowInfo info) { events.add("reward"); }
            @Override public void onAdClosed() { events.add("closed"); }
            @Override public void onAdShown() { events.add("shown"); }
            @Override public void onAdClicked() { events.add("clicked"); }
        });
        // a plain interstitial is shown, then closed; its ShowInfo call (the reward of a rewarded
        // interstitial) does not come; the display sends its revenue to Adjust once
        Adjust.trackedEvents.clear();
        AdjustTracker.getInstance().revenueEventToken = "revenue";
        inter.show();
        closeShownAd();
        await(() -> events.contains("closed"));
        assertEquals("[loaded AF_topecpm_inter, shown, closed]", events.toString());
        assertEquals("[revenue]", Adjust.trackedEvents.stream().map(e -> e.eventToken).collect(Collectors.toList()).toString());

        events.clear();
        ShadowDialog.reset();
        RewardedAd2 reward = new RewardedAd2.Builder(activity, "AF_topecpm_reward").build();
        reward.setLoadListener(loadListener());
        reward.load();
        await(() -> !events.isEmpty());
        assertEquals("[loaded AF_topecpm_reward]", events.toString());
        RewardedVideoAdapter rewardAdapter = (RewardedVideoAdapter) reward.ad.manager.getCachedAd().getAdapter();
        assertEquals(AppLovinSdk.VERSION, rewardAdapter.getNetworkName());
        reward.setShowListener(new RewardedAdListener() {
            @Override public void onAdClosed() { events.add("closed"); }
            @Override public void onAdShowed(ShowInfo info) { events.add("reward"); }
            @Override public void onAdShowFailed() { events.add("show failed"); }
            @Override public void onAdShown() { events.add("shown"); }
            @Override public void onAdClicked() { events.add("clicked"); }
        });
        // a rewarded-video source (AppLovin incentivized) is shown, a first show for Adjust; the
        // reward comes at its close
        AdjustTracker.getInstance().interEventToken = "first";
        AdjustTracker.getInstance().interPlacementIds = "AF_topecpm_reward,";
        reward.show();
        await(() -> events.contains("shown"));
        assertEquals("[loaded AF_topecpm_reward, shown]", events.toString());
        assertEquals("first", Adjust.trackedEvents.get(1).eventToken);
        closeShownAd();
        await(() -> events.contains("closed"));
        assertEquals("[loaded AF_topecpm_reward, shown, reward, closed]", events.toString());
        // the impression reaches RewardedAd2 too, kept in its own flag (it backs a missing reward)
        java.lang.reflect.Field rewarded = RewardedAd2.class.getDeclaredField("rewarded");
        rewarded.setAccessible(true);
        assertTrue(rewarded.getBoolean(reward));
    }

    @Test
    public void aNativeInAnInterstitialPlaceShowsOnTheRegisteredNativeScreen() throws Exception {
        // FB hands back the screen's ad layout itself, AdMob and GAM a network view around it
        ActivityController<NativeToInterctivity> screen = null;
        for (String source : new String[] {"an", "ga", "ab"}) {
            server.data.getJSONObject("placements").getJSONObject("inter_main").put("bid_sources", new JSONArray())
                    .put("groups", new JSONArray("[{'priority': 0, 'units': [{'unit_id': 'native_" + source + "', 'source': '" + source + "', 'ecpm': 1.0}]}]"));
            BidManager.cache.clear();
            events.clear();
            Interstitial inter = new Interstitial.InterstitialBuilder(activity, "AF_inapp_inter").build();
            inter.setLoadListener(loadListener());
            inter.load();
            await(() -> !events.isEmpty());
            inter.setShowListener(new InterstitialListener() {
                @Override public void onAdShowFailed() { events.add("show failed"); }
                @Override public void onAdRewarded(ShowInfo info) { events.add("reward"); }
                @Override public void onAdClosed() { events.add("closed"); }
                @Override public void onAdShown() { events.add("shown"); }
                @Override public void onAdClicked() { events.add("clicked"); }
            });
            inter.show();
            await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
            screen = Robolectric.buildActivity(NativeToInterctivity.class,
                    Shadows.shadowOf(activity).getNextStartedActivity()).setup();
            assertEquals("Ad", ((TextView) screen.get().findViewById(R.id.native_inter_title)).getText().toString());
            // one tap on the ad is one ad_click report
            List<String> clicks = new ArrayList<>();
            app.report.Reporter.setListener((type, domain, extra) -> {
                if (type.equals("ad_click")) clicks.add(type);
            });
            screen.get().findViewById(R.id.native_inter_title).performClick();
            app.report.Reporter.listener = null;
            assertEquals("[ad_click]", clicks.toString());
            View network = screen.get().findViewById(R.id.native_inter_title);
            while (network != null && !(network instanceof NativeAdView)) {
                network = network.getParent() instanceof View ? (View) network.getParent() : null;
            }
            screen.get().findViewById(R.id.native_inter_close).performClick();
            screen.destroy();
            await(() -> events.contains("closed"));
            assertEquals("[loaded AF_inapp_inter, shown, clicked, closed]", events.toString());
            if (network != null) {
                // the closed ad is released, and the AdMob or GAM native with it
                java.lang.reflect.Field destroyed = NativeAd.class.getDeclaredField("destroyed");
                destroyed.setAccessible(true);
                assertTrue(destroyed.getBoolean(((NativeAdView) network).getNativeAd()));
            }
        }
        // AdMob's call to action goes to the view bound as its price view
        assertEquals("Open", ((TextView) screen.get().findViewById(R.id.native_inter_cta)).getText().toString());
    }

    @Test
    public void noFillInEveryGroupReachesTheInterstitialAsALoadFailure() throws Exception {
        server.data.getJSONObject("placements").getJSONObject("inter_main").remove("bid_sources");
        AppLovinAdService.noFillZones.add("al_zone_mid");
        AppLovinAdService.noFillZones.add("al_zone_low");
        Interstitial inter = new Interstitial.InterstitialBuilder(activity, "unit_home_main_interstitial").build();
        inter.setLoadListener(loadListener());
        inter.load();
        await(() -> !events.isEmpty());
        assertEquals("[failed 4001/1011]", events.toString());
    }
}
