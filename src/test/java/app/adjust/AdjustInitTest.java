package app.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import app.config2.SdkFacade;
import app.config3.SdkRegistry;
import app.config4.AppConfig;
import app.device3.DeviceIdentity;

import com.adjust.sdk.Adjust;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdjustInitTest {

    /** The cloud engine's side: cloud attributes, and the event callbacks that subscribed. */
    static class CloudBridge implements SdkRegistry.Bridge {
        final Map<String, String> attributes = new HashMap<>();
        final List<SdkFacade.EventCallback> callbacks = new ArrayList<>();

        @Override public void registerCallback(SdkFacade.CloudFileListener listener, String... names) { }
        @Override public void removeKeys(String[] keys) { }
        @Override public void attachListener(SdkFacade.EventCallback callback, String... keys) {
            callbacks.add(callback);
        }
        @Override public String getStringWithFallback(String fileName, String key, String def) {
            return def;
        }
        @Override public String getString(String key, String def) {
            String value = attributes.get(key);
            return value == null ? def : value;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private ShadowLooper worker;

    @Before
    public void setUp() {
        SdkFacade.init(app);
        SdkRegistry.bridge = null;
        SdkRegistry.eventListener = new SdkRegistry.EventListener() {
            @Override public void onEvent(String key, int id, Bundle bundle) {
                events.add(key + "/" + id + "/" + bundle.getString("name_s") + "/" + bundle.getString("reason_s"));
            }
        };
        AppConfig.getInstance().crashTracking = false;
        AdjustInit.initialized = false;
        Adjust.startedConfig = null;
        DeviceIdentity.mcc = null;
        worker = Shadows.shadowOf(AdjustWorker.getInstance().handler.getLooper());
        AdjustWorker.getInstance().cancelPending();
    }

    @After
    public void tearDown() {
        SdkRegistry.bridge = null;
        SdkRegistry.eventListener = null;
        AppConfig.getInstance().crashTracking = false;
    }

    @Test
    public void withoutACloudKeyAdjustStartsAfterFifteenSeconds() {
        AdjustInit.setup(true, true, "432");
        worker.idleFor(Duration.ofSeconds(14));
        assertNull(Adjust.startedConfig);

        worker.idleFor(Duration.ofSeconds(1));
        assertNotNull(Adjust.startedConfig);
        assertTrue(AdjustInit.initialized);
        assertEquals(1, AdPrefs.getStatus());
        assertEquals(SdkFacade.getClientId2(), Adjust.sessionCallbackParameters.get("xclient_id"));
        assertEquals(Collections.singletonList("adjust_wp/84071797/local_init_adjust/null"), events);

        // resumes and pauses of the app's screens reach Adjust
        int resumes = Adjust.resumeCount;
        int pauses = Adjust.pauseCount;
        Robolectric.buildActivity(Activity.class).setup().pause();
        assertEquals(resumes + 1, Adjust.resumeCount);
        assertEquals(pauses + 1, Adjust.pauseCount);
    }

    @Test
    public void theCloudKeyStartsAdjustAndDropsTheTimeout() {
        CloudBridge bridge = new CloudBridge();
        SdkRegistry.bridge = bridge;
        AdjustInit.setup(true, true, "432");
        assertNull(Adjust.startedConfig);

        bridge.attributes.put("jaokkTn", "1");
        Map<String, String> values = new HashMap<>();
        values.put("jaokkTn", "1");
        bridge.callbacks.get(0).onEvent("cloud", values);
        assertNotNull(Adjust.startedConfig);

        worker.idleFor(Duration.ofSeconds(15));
        assertTrue(events.isEmpty());

        // once a verdict is stored, the next start does not wait for the key
        AdjustInit.initialized = false;
        Adjust.startedConfig = null;
        SdkRegistry.bridge = null;
        AdjustInit.setup(true, true, "432");
        assertNotNull(Adjust.startedConfig);
    }

    @Test
    public void vpnOrABlacklistedMccBlocksAdjustAndTheVerdictIsKept() {
        AppConfig.getInstance().crashTracking = true;
        AdjustSettings settings = new AdjustSettings();

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        assertFalse(AdjustInit.instance.shouldInitAdjust(settings));
        assertEquals(0, AdPrefs.getStatus());
        assertEquals(Collections.singletonList("adjust_wp/84071797/not_allow_init_adjust/vpn"), events);

        // the VPN is gone, but the stored verdict still blocks, without a new check or report
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        assertFalse(AdjustInit.instance.shouldInitAdjust(settings));
        assertEquals(1, events.size());
        assertNull(Adjust.startedConfig);

        // an MCC on the list (entries of another length than 3 are dropped) blocks too
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(tm).setSimOperator("43211");
        AdPrefs.setStatus(-1);
        settings.mccBlacklist = "43, 432 ,4321";
        assertFalse(AdjustInit.instance.shouldInitAdjust(settings));
        assertEquals("adjust_wp/84071797/not_allow_init_adjust/black_mcc", events.get(1));

        // an MCC off the list passes and stores the pass; an empty list means the default one ("432")
        Shadows.shadowOf(tm).setSimOperator("31001");
        DeviceIdentity.mcc = null;
        AdPrefs.setStatus(-1);
        settings.mccBlacklist = "";
        assertTrue(AdjustInit.instance.shouldInitAdjust(settings));
        assertEquals(1, AdPrefs.getStatus());
        assertNotNull(Adjust.startedConfig);
    }
}
