package app.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.ad.core.AdConfig2;
import app.admob.AdMobSdk;
import app.ads5.RewardedAdAdapter;
import app.ads9.AdLoader2;
import app.bidding2.DeviceInfoProvider;
import app.config2.SdkFacade;
import app.initsdk.AdapterRegistry;
import app.initsdk.AdsManager;
import app.report.Reporter;
import app.settings2.PrefsStore;

import com.applovin.sdk.AppLovinSdk;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.fb.ads.NativeToInterctivity;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.Vungle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import shield.ShieldServer;

/** InitManager registers the adapters and starts each network the strategy server's init list names, once. */
@RunWith(RobolectricTestRunner.class)
public class InitManagerTest {
    Activity activity;
    ShieldServer server;
    final List<String> heard = new ArrayList<>();
    /** Init starts and results reported per network (source id), e.g. "Unity" -> "start -1". */
    final Map<String, String> inits = new TreeMap<>();
    int results;

    final InitCallback2 callback = new InitCallback2() {
        public void onSuccess() { heard.add("success"); }
        public void onFailure(String error) { heard.add(error); }
    };

    @Before
    public void setUp() throws Exception {
        // the stand-in's init list, with no game id for Unity (its SDK init fails)
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/shield/shield_data.json")), StandardCharsets.UTF_8));
        JSONArray networks = data.getJSONArray("networks");
        for (int i = 0; i < networks.length(); i++) {
            if ("unm".equals(networks.getJSONObject(i).getString("key"))) {
                networks.getJSONObject(i).put("app_id", "");
            }
        }
        server = new ShieldServer(0, data.toString());
        server.server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkFacade.init(activity.getApplication());
        InitManager.instance = null;
        InitManager.listener = null;
        AdsManager.instance = null;
        AdsManager.initListener = null;
        AdsManager.loadedFlags.clear();
        AdsManager.shownFlags.clear();
        AdapterRegistry.adapters.clear();
        AdMobSdk.instance = null;
        // the stored init list lives in the prefs of the app of an earlier test
        PrefsStore.prefs = null;
        DeviceInfoProvider.cachedParams = null;
        AppLovinSdk.reset();
        AppLovinSdk.answerDelayMs = 50;
        // SDK stand-ins an earlier test may have started (they keep it in a private static flag)
        forgetInit(UnityAds.class, "initialized");
        forgetInit(PAGSdk.class, "initSuccess");
        forgetInit(Vungle.class, "initialized");
        forgetInit(AudienceNetworkAds.class, "initialized");
        Reporter.setListener((type, domain, extra) -> {
            if (type.startsWith("ad_init")) {
                record(extra.getString("source_id"), "ad_init_start".equals(type) ? "start" : extra.getString("load_url"));
            }
        });
        // the app hands over its config (the shield URL comes from its provider) and its native screen
        InitManager.getInstance().registerNativeAd(
                new AdConfig2.Builder().setProvider(() -> server.baseUrl()).build(), NativeToInterctivity.class);
    }

    /** The networks start on several threads at once. */
    synchronized void record(String network, String event) {
        inits.put(network, inits.containsKey(network) ? inits.get(network) + " " + event : event);
        results += "start".equals(event) ? 0 : 1;
    }

    synchronized int results() {
        return results;
    }

    synchronized String seen() {
        return inits.toString();
    }

    static void forgetInit(Class<?> sdk, String flag) throws Exception {
        Field field = sdk.getDeclaredField(flag);
        field.setAccessible(true);
        field.setBoolean(null, false);
    }

    @After
    public void tearDown() {
        Reporter.listener = null;
        server.stop();
    }

    /** Runs the main looper on the wall clock until the condition holds (at most 20 s). */
    void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out: " + heard + " " + seen(), done.getAsBoolean());
    }

    @Test
    public void theInitListStartsEachNetworkOnceAndReportsFailures() throws Exception {
        InitManager.getInstance().init(activity, callback, null);
        await(() -> results() == 10);

        assertEquals("[success]", heard.toString());
        assertTrue(InitManager.getInstance().initialized);
        assertTrue(server.requests.get(0).startsWith("/init/source"));
        // every adapter is registered under its key, and each listed network is started once
        assertEquals(AdMobSdk.class.getName(), AdapterRegistry.resolve("abm"));
        assertEquals(RewardedAdAdapter.class.getName(), AdapterRegistry.resolve("maxr"));
        assertEquals(9, AdsManager.networks.size());
        assertEquals("{AdMob=start 1, AppLovin=start 1, Facebook=start 1, GoogleAdManager=start 1, Huawei=start 1, "
                + "Max=start 1, Pangle=start 1, Shield=start 1, Unity=start -1, Vungle=start 1}", seen());

        // a second init and a format's SDK request start nothing again
        String started = seen();
        InitManager.getInstance().init(activity, callback, null);
        AdMobSdk.getInstance().load(new AdLoader2.LoadCallback() {
            public void onSuccess() { heard.add("admob ready"); }
            public void onError(String error) { heard.add(error); }
        });
        assertEquals("[success, admob ready]", heard.toString());
        assertEquals(1, server.requests.size());
        assertEquals(started, seen());
    }

    @Test
    public void aFailingInitListIsReportedToTheCallerAfterTheRetries() throws Exception {
        server.errorCode = 500;
        InitManager.getInstance().init(activity, callback, null);
        await(() -> !heard.isEmpty());
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).startsWith("init: errorMsg:"));
        // the first request and five retries
        assertEquals(6, server.requests.size());
        assertEquals("{Shield=start -1}", seen());
    }
}
