package app.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.ad.AdSdk;
import app.cloudsync.CloudController;
import app.cloudsync.SyncSession;
import app.config.AdUnitStrategy;
import app.config.AppStrategy;
import app.config.FirebaseStrategy;
import app.config2.SdkFacade;
import app.config3.SdkRegistry;

import com.sylatec.library.util.Configurations;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import stubs.cloud.CloudSyncServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsFacadeTest {
    Application app;
    CloudSyncServer server;
    File cloudFolder;

    /** The program's sync config (BaseSylaTecProvider.initCloudSync): URLs from Configurations. */
    static SyncConfig config() {
        return new SyncConfig() {
            @Override
            public String getFileSyncUrl() {
                return Configurations.get("CLOUD_FILE_URL");
            }

            @Override
            public String getAttributeSyncUrl() {
                return Configurations.get("CLOUD_ATTRIBUTE_URL");
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkFacade.init(app);
        // a fresh engine for each test: the registry's once-only flag and the engine's config
        SdkRegistry.bridgeSet.set(false);
        SdkRegistry.bridge = null;
        CloudController.authConfig = null;
        FirebaseStrategy.instance = null;
        cloudFolder = Files.createTempDirectory("cloud").toFile();
        Map<String, String> attributes = new HashMap<>();
        attributes.put("jaokkTn", "0");
        server = new CloudSyncServer(0, cloudFolder, attributes).start();
        Configurations.values.setProperty("CLOUD_FILE_URL", server.url("/cloud/file"));
        Configurations.values.setProperty("CLOUD_ATTRIBUTE_URL", server.url("/cloud/attribute"));
    }

    @After
    public void tearDown() {
        server.stop();
        SdkRegistry.bridge = null;
        FirebaseStrategy.instance = null;
    }

    /** Waits for the sessions, running the main looper (listeners are told there). */
    static void waitIdle() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            boolean busy = false;
            for (SyncSession s : CloudController.scheduler.sessions) {
                busy |= s.running;
            }
            if (!busy && i > 5) {
                break;
            }
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    static void syncNow() throws InterruptedException {
        waitIdle();
        CloudController.scheduler.triggerAll(SyncSession.EventSource.of(SyncSession.Type.INIT, true));
        waitIdle();
    }

    @Test
    public void fileSyncBringsTheNewFileToItsReadersAndAttributesToGetString() throws Exception {
        Files.write(new File(cloudFolder, "firebase_strategy.prop").toPath(),
                "top10Threshold=2.5\n".getBytes(StandardCharsets.UTF_8));
        SettingsFacade.init(config());
        assertEquals(CloudController.INSTANCE, SdkRegistry.getBridge());

        final List<String> updated = new ArrayList<>();
        SettingsFacade.addFileListener(new SettingsFacade.CloudFileListener() {
            @Override
            public void onCloudFileUpdated(String name) {
                updated.add(name);
            }
        }, "firebase_strategy.prop");
        final Map<String, String> heard = new HashMap<>();
        SdkFacade.trackEventWithCallback(new SdkFacade.EventCallback() {
            @Override
            public void onEvent(String key, Map<String, String> values) {
                heard.putAll(values);
            }
        }, "jaokkTn");
        // before the sync: the shipped asset through the bridge, the caller's default for the attribute
        FirebaseStrategy strategy = FirebaseStrategy.getInstance(app);
        assertArrayEquals(new float[]{0.2f, 0.4f, 0.6f, 0.8f, 1.0f}, strategy.getTopThresholds(), 0f);
        assertEquals("1", SettingsFacade.getString("jaokkTn", "1"));

        syncNow();

        assertEquals("[firebase_strategy.prop]", updated.toString());
        assertTrue(SettingsFacade.getFile("firebase_strategy.prop").isFile());
        Properties props = new Properties();
        try (InputStream in = SettingsFacade.openFile("firebase_strategy.prop")) {
            props.load(in);
        }
        assertEquals("2.5", props.getProperty("top10Threshold"));
        assertEquals("2.5", SdkFacade.readProperty("firebase_strategy.prop", "top10Threshold", null));
        assertArrayEquals(new float[]{0.2f, 0.4f, 0.6f, 0.8f, 2.5f}, strategy.getTopThresholds(), 0f);
        assertEquals("0", SettingsFacade.getString("jaokkTn", "1"));
        assertEquals(0, SettingsFacade.getInt("jaokkTn", 5));
        assertEquals("0", heard.get("jaokkTn"));

        // an unchanged file is not sent again; one the server dropped is deleted and announced
        updated.clear();
        syncNow();
        assertTrue(updated.isEmpty());
        assertTrue(new File(cloudFolder, "firebase_strategy.prop").delete());
        syncNow();
        assertEquals("[firebase_strategy.prop]", updated.toString());
        assertNull(SettingsFacade.getFile("firebase_strategy.prop"));
    }

    @Test
    public void missingKeysFilesAndBadValuesGiveDefaults() {
        SettingsFacade.init(config());
        // no cloud copy: the shipped asset; no such key or file: the default
        assertEquals("0.2", SdkFacade.readProperty("firebase_strategy.prop", "top50Threshold", null));
        assertEquals("d", SdkFacade.readProperty("firebase_strategy.prop", "nokey", "d"));
        assertEquals("d", SdkFacade.readProperty("nofile.prop", "k", "d"));
        assertNull(SettingsFacade.getFile("nofile.prop"));
        assertNull(SettingsFacade.openFile("nofile.prop"));
        assertEquals("d", SdkFacade.getStringOrDefault("unknown", "d"));
        CloudController.onAttributesUpdated("alst", java.util.Collections.singletonMap("n", "abc"));
        assertEquals(7, SettingsFacade.getInt("n", 7));
        // a second config is ignored: the first one stays
        SyncConfig second = config();
        SettingsFacade.init(second);
        assertFalse(CloudController.getAuthConfig() == second);
    }

    @Test
    public void aFailedOrUnaddressedSyncChangesNothingAndReportsMinusOne() throws Exception {
        Files.write(new File(cloudFolder, "app_strategy.prop").toPath(), "k=v\n".getBytes(StandardCharsets.UTF_8));
        server.stop();
        SettingsFacade.init(config());
        SettingsFacade.addFileListener(new SettingsFacade.CloudFileListener() {
            @Override
            public void onCloudFileUpdated(String name) {
            }
        }, "app_strategy.prop");
        waitIdle();
        SyncSession files = CloudController.scheduler.sessions.get(0);
        // a server that is gone, then no URL at all
        for (String url : new String[]{server.url("/cloud/file"), ""}) {
            Configurations.values.setProperty("CLOUD_FILE_URL", url);
            shadowOf(app).clearBroadcastIntents();
            syncNow();
            assertNull(SettingsFacade.getFile("app_strategy.prop"));
            assertEquals(0L, files.getLastSyncTime());
            assertFalse(files.running);
            Intent report = shadowOf(app).getBroadcastIntents().get(0);
            assertEquals(-1, report.getIntExtra("extra_e", 0));
        }
    }

    /** A cloud app_strategy.prop reaches AdSdk's listener: only with immediately_change=1 does the ad strategy take its mediation type and that type's units. */
    @Test
    public void strategyUpdateSwitchesTheMediationOnlyWithImmediatelyChange() throws Exception {
        AppStrategy.instance = null;
        AdUnitStrategy.instance = null;
        AdUnitStrategy.placementCache.clear();
        SettingsFacade.init(config());
        AdSdk.init(app, null);
        assertEquals("AdMob", AppStrategy.getInstance().getMediationName());
        File strategy = new File(cloudFolder, "app_strategy.prop");
        try {
            Files.write(strategy.toPath(), "request_mediation_type=shi\n".getBytes(StandardCharsets.UTF_8));
            syncNow();
            assertEquals("AdMob", AppStrategy.getInstance().getMediationName());
            Files.write(strategy.toPath(), "request_mediation_type=shi\nimmediately_change=1\n".getBytes(StandardCharsets.UTF_8));
            syncNow();
            assertEquals("Shield", AppStrategy.getInstance().getMediationName());
            assertEquals("shi_INTER", AdUnitStrategy.getInstance().getPlacementPair("AF_newuser_inter").first);
        } finally {
            AppStrategy.instance = null;
            AdUnitStrategy.instance = null;
            AdUnitStrategy.placementCache.clear();
        }
    }
}
