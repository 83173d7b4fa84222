package app.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.ad.core.AdConfig2;
import app.ad.core.AdError2;
import app.ad.interstitial.InterstitialListener;
import app.ad.interstitial.InterstitialLoader;
import app.applovin.AppLovinBannerAdapter;
import app.applovin.AppLovinInterstitialAdapter;
import app.applovin.AppLovinSdkAdapter;
import app.adconfig.AdSlotConfig;
import app.bidding2.BidConfigListener;
import app.bidding2.BidManager;
import app.bidding2.DeviceInfoProvider;
import app.cache.AdCache;
import app.config2.SdkFacade;
import app.initsdk.AdapterRegistry;
import app.initsdk.AdsManager;
import app.rewardad.RewardVideoRequest;
import app.settings2.AdTimeUtils;
import app.settings2.PrefsStore;
import app.token.TokenHolder;

import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import shield.ShieldServer;

/** A placement's waterfall and bids from the strategy server stand-in, loaded through BiddingLoader. */
@RunWith(RobolectricTestRunner.class)
public class BiddingLoaderTest {
    Activity activity;
    ShieldServer server;

    /** What the app's interstitial listener heard. */
    static class Events implements InterstitialListener {
        final List<String> seen = new ArrayList<>();
        AdError2 error;

        public void onAdShowFailed(AdError2 e) { error = e; seen.add("showFailed"); }
        public void onAdLoadFailed(AdError2 e) { error = e; seen.add("failed"); }
        public void onAdLoaded() { seen.add("loaded"); }
        public void onAdImpression() { seen.add("impression"); }
        public void onAdClicked() { seen.add("clicked"); }
        public void onAdDismissed() { seen.add("dismissed"); }
        public void onAdShown() { seen.add("shown"); }
    }

    @Before
    public void setUp() throws Exception {
        startServer(new String(Files.readAllBytes(Paths.get("stubs/shield/shield_data.json")), StandardCharsets.UTF_8));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkFacade.init(activity.getApplication());
        AdsManager.instance = null;
        PrefsStore.prefs = null;
        AdsManager.loadedFlags.clear();
        AdsManager.shownFlags.clear();
        AdsManager.getInstance().initialize(activity, null);
        // the shield URL comes from the registered config's provider (ShieldInitializer puts
        // AppStrategy's shield_server_url there)
        AdsManager.init(new AdConfig2.Builder().setProvider(() -> server.baseUrl()).build(), null);
        // the AppLovin part of InitManager.registerAdapters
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

    /** The data file with the inter_main slot changed by edit. */
    void serve(java.util.function.Consumer<JSONObject> edit) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/shield/shield_data.json")), StandardCharsets.UTF_8));
        edit.accept(data.getJSONObject("placements").getJSONObject("inter_main"));
        startServer(data.toString());
    }

    void startServer(String data) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new ShieldServer(0, data);
        server.server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper on the wall clock until the condition holds (at most 20 s). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static Events load(InterstitialLoader loader) {
        Events events = new Events();
        RewardVideoRequest request = new RewardVideoRequest();
        request.placementId = AdTimeUtils.generateId();
        loader.loadAd(request, events);
        return events;
    }

    @Test
    public void bidBeatsTheWaterfallTheRestIsCachedAndAShownAdSendsTheWinNotice() throws Exception {
        InterstitialLoader loader = new InterstitialLoader("inter_main");
        Events events = load(loader);
        await(() -> !events.seen.isEmpty());

        assertEquals("[loaded]", events.seen.toString());
        // the AppLovin bid (2.5) beats the best waterfall unit (al_zone_mid at 1.5)...
        AppLovinInterstitialAdapter ad = (AppLovinInterstitialAdapter) loader.getCacheEntry().getAd();
        assertEquals("al_zone_bid", ad.getAdUnitId());
        assertEquals(2.5, ad.bidResult.getBidPrice(), 0);
        assertTrue(ad.bidResult.getClickUrl().startsWith("al-token-"));
        // ...which is parked in the cache for the next load
        assertNotNull(AdCache.getInstance().get("al_zone_mid"));
        assertTrue(server.requests.get(0).startsWith("/shield/waterfall"));

        loader.showAd(activity, events);
        await(() -> !server.notices.isEmpty());
        assertEquals("[loaded, shown, impression]", events.seen.toString());
        JSONObject notice = server.notices.get(0);
        assertEquals(ad.bidResult.getLandingPage(), notice.getString("auction_id"));
        assertEquals("al-bidder", notice.getString("name"));
        assertEquals(2.5, notice.getDouble("clearing_price_cents"), 0);
    }

    @Test
    public void aWaterfallUnitRequestedAfterAFailedBidLoadsByItsZoneAndSendsNoWinNotice() throws Exception {
        // al_zone_mid answers no-fill after the bid has come, so al_zone_low is requested after
        // the bid's own request, whose ad (token al-token-1) fails
        AppLovinSdk.answerDelayMs = 1000;
        AppLovinAdService.noFillZones.add("al_zone_mid");
        AppLovinAdService.noFillZones.add("al-token-1");
        InterstitialLoader loader = new InterstitialLoader("inter_main");
        Events events = load(loader);
        await(() -> !events.seen.isEmpty());
        assertEquals("[loaded]", events.seen.toString());
        AppLovinInterstitialAdapter ad = (AppLovinInterstitialAdapter) loader.getCacheEntry().getAd();
        assertEquals("al_zone_low", ad.getAdUnitId());
        assertNull(ad.bidResult);
    }

    @Test
    public void aSlotWithOnlyABidSourceLoadsTheBidAd() throws Exception {
        serve(slot -> slot.remove("groups"));
        InterstitialLoader loader = new InterstitialLoader("inter_main");
        Events events = load(loader);
        await(() -> !events.seen.isEmpty());
        assertEquals("[loaded]", events.seen.toString());
        assertEquals("al_zone_bid", ((AppLovinInterstitialAdapter) loader.getCacheEntry().getAd()).getAdUnitId());
    }

    @Test
    public void noFillInEveryGroupFailsWith1011AndSlowUnitsEndAtTheLoadTimeout() throws Exception {
        serve(slot -> slot.remove("bid_sources"));
        AppLovinAdService.noFillZones.add("al_zone_mid");
        AppLovinAdService.noFillZones.add("al_zone_low");
        Events events = load(new InterstitialLoader("inter_main"));
        await(() -> !events.seen.isEmpty());
        assertEquals("[failed]", events.seen.toString());
        assertEquals("1011", events.error.getCode());
        assertTrue(BiddingLoader.pendingBids.isEmpty());

        // units that answer after the group and load timeouts: the load ends with 1010, and the
        // late ads are kept for the next load
        AppLovinAdService.noFillZones.clear();
        AppLovinSdk.answerDelayMs = 60_000;
        Events slow = load(new InterstitialLoader("inter_main"));
        await(() -> !slow.seen.isEmpty());
        assertEquals("1010", slow.error.getCode());
        ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
        assertNotNull(AdCache.getInstance().get("al_zone_mid"));
        assertNotNull(AdCache.getInstance().get("al_zone_low"));
    }

    @Test
    public void serverErrorsAndBadFramesFailTheLoad() throws Exception {
        server.errorCode = 500;
        Events error = load(new InterstitialLoader("inter_main"));
        await(() -> !error.seen.isEmpty());
        assertEquals("1025", error.error.getCode());

        server.errorCode = 0;
        server.badFrame = true;
        Events bad = load(new InterstitialLoader("inter_main"));
        await(() -> !bad.seen.isEmpty());
        assertEquals("1024", bad.error.getCode());

        // a placement the server does not know
        server.badFrame = false;
        Events unknown = load(new InterstitialLoader("nowhere"));
        await(() -> !unknown.seen.isEmpty());
        assertEquals("1024", unknown.error.getCode());
    }

    @Test
    public void anExpiredSlotConfigIsStillServedAndReplacedInTheBackground() throws Exception {
        Events first = load(new InterstitialLoader("inter_main"));
        await(() -> !first.seen.isEmpty());
        AdSlotConfig config = BidManager.cache.get("inter_main");
        config.setExpireTime(System.currentTimeMillis() - 1);

        List<AdSlotConfig> served = new ArrayList<>();
        BidManager.getInstance().loadBid("sdk", "inter_main", new BidConfigListener() {
            public void onSuccess(AdSlotConfig c) { served.add(c); }
            public void onError(AdError2 e) { }
        });
        assertSame(config, served.get(0));
        await(() -> BidManager.cache.get("inter_main").isValid());
    }
}
