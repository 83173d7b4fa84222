package app.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.config2.SdkFacade;
import app.config3.LegacyConfigStore;
import app.config3.SdkRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirebaseStrategyTest {

    /** The cloud engine's side of the bridge: cloud files by name, and their subscribers. */
    static class CloudFiles implements SdkRegistry.Bridge {
        final Map<String, Map<String, String>> files = new HashMap<>();
        final Map<String, SdkFacade.CloudFileListener> listeners = new HashMap<>();

        void update(String name, String key, String value) {
            if (!files.containsKey(name)) {
                files.put(name, new HashMap<String, String>());
            }
            files.get(name).put(key, value);
            listeners.get(name).onCloudFileUpdated(name);
        }

        @Override public void registerCallback(SdkFacade.CloudFileListener listener, String... names) {
            for (String name : names) {
                listeners.put(name, listener);
            }
        }

        @Override public void removeKeys(String[] keys) {
        }

        @Override public void attachListener(SdkFacade.EventCallback callback, String... keys) {
        }

        @Override public String getStringWithFallback(String name, String key, String def) {
            Map<String, String> file = files.get(name);
            return file != null && file.containsKey(key) ? file.get(key) : def;
        }

        @Override public String getString(String key, String def) {
            return def;
        }
    }

    @After
    public void dropBridge() {
        SdkRegistry.bridge = null;
        FirebaseStrategy.instance = null;
    }

    @Test
    public void thresholdsComeFromTheShippedFileAndACloudUpdateReplacesThem() {
        Application app = RuntimeEnvironment.getApplication();
        SdkFacade.init(app);
        assertArrayEquals(new float[]{0.2f, 0.4f, 0.6f, 0.8f, 1.0f},
                FirebaseStrategy.getInstance(app).getTopThresholds(), 0f);

        CloudFiles cloud = new CloudFiles();
        SdkRegistry.bridge = cloud;
        FirebaseStrategy.instance = null;
        FirebaseStrategy strategy = FirebaseStrategy.getInstance(app);
        // the cloud file replaces the shipped one; its missing keys fall back to the defaults
        cloud.update("firebase_strategy.prop", "top10Threshold", "2.5");
        assertArrayEquals(new float[]{0.2f, 0.4f, 0.6f, 0.8f, 2.5f}, strategy.getTopThresholds(), 0f);
    }

    @Test
    public void badOrMissingValuesGiveTheCallersDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        SdkFacade.init(app);
        CloudFiles cloud = new CloudFiles();
        SdkRegistry.bridge = cloud;
        LegacyConfigStore store = new LegacyConfigStore(app, "unit.prop");
        cloud.update("unit.prop", "i", "3.5");
        cloud.update("unit.prop", "l", "99999999999");
        cloud.update("unit.prop", "d", "abc");
        cloud.update("unit.prop", "f", "");

        assertEquals(7, store.getInt("i", 7));
        assertEquals(99999999999L, store.getLong("l", 1L));
        assertEquals(-1, store.getInt("l", -1));
        assertEquals(5.0, store.getDouble("d", 5L), 0.0);
        assertEquals(0.5f, store.getFloat("f", 0.5f), 0f);
        assertEquals(4L, store.getLong("missing", 4L));
        assertEquals(null, store.getString("missing"));
        assertEquals("x", store.getStringOrDefault("missing", "x"));
    }
}
