package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import app.config3.SdkRegistry;
import app.config4.AppConfig;
import app.config4.ChannelPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkFacadeTest {

    /** The cloud engine's side of SdkRegistry.Bridge, holding one cloud file and its attributes. */
    static class CloudBridge implements SdkRegistry.Bridge {
        final Map<String, String> file = new HashMap<>();
        final Map<String, String> attributes = new HashMap<>();
        final List<Object> subscribers = new ArrayList<>();
        final List<String> subscribedKeys = new ArrayList<>();

        @Override public void registerCallback(SdkFacade.CloudFileListener listener, String... names) {
            subscribers.add(listener);
            subscribedKeys.addAll(Arrays.asList(names));
        }

        @Override public void removeKeys(String[] keys) {
            subscribedKeys.addAll(Arrays.asList(keys));
        }

        @Override public void attachListener(SdkFacade.EventCallback callback, String... keys) {
            subscribers.add(callback);
            subscribedKeys.addAll(Arrays.asList(keys));
        }

        @Override public String getStringWithFallback(String fileName, String key, String def) {
            String value = file.get(fileName + "/" + key);
            return value == null ? def : value;
        }

        @Override public String getString(String key, String def) {
            String value = attributes.get(key);
            return value == null ? def : value;
        }
    }

    @After
    public void dropBridge() {
        SdkRegistry.bridge = null;
        SdkRegistry.eventListener = null;
    }

    @Test
    public void initServesTheGettersAndRecordsTheInstall() {
        Application app = RuntimeEnvironment.getApplication();
        SdkFacade.init(app);

        assertSame(app, SdkFacade.getContext2());
        assertSame(app, SdkFacade.getApplication());
        assertTrue(SdkFacade.isAutoTrack());
        assertEquals(app.getPackageName(), AppConfig.getInstance().getAppPackageName());
        // the bookkeeping recorded the first launch, and it became the install time
        assertTrue(ChannelPrefs.getFirstLaunchTime() > 0);
        assertEquals(ChannelPrefs.getFirstLaunchTime(), SdkFacade.getInstallTime());
        assertEquals("", SdkFacade.getChannel());
        SdkFacade.setAppId2("test");
        assertEquals("test", SdkFacade.getAppId2());
    }

    @Test
    public void readPropertyUsesTheAssetsUntilABridgeServesTheCloudFile() {
        SdkFacade.init(RuntimeEnvironment.getApplication());
        assertEquals("adm", SdkFacade.readProperty("app_strategy.prop", "request_mediation_type", "x"));
        assertEquals("x", SdkFacade.readProperty("app_strategy.prop", "no_such_key", "x"));
        assertEquals("x", SdkFacade.readProperty("no_such_file.prop", "request_mediation_type", "x"));
        assertEquals("d", SdkFacade.getStringOrDefault("jaokkTn", "d"));

        CloudBridge bridge = new CloudBridge();
        bridge.file.put("app_strategy.prop/request_mediation_type", "max");
        bridge.attributes.put("jaokkTn", "7");
        SdkRegistry.bridge = bridge;
        assertEquals("max", SdkFacade.readProperty("app_strategy.prop", "request_mediation_type", "x"));
        assertEquals("x", SdkFacade.readProperty("app_strategy.prop", "no_such_key", "x"));
        assertEquals("7", SdkFacade.getStringOrDefault("jaokkTn", "d"));
    }

    @Test
    public void subscriptionsGoToTheBridgeAndEventsToTheHostListener() {
        final List<String> seen = new ArrayList<>();
        SdkFacade.EventCallback events = new SdkFacade.EventCallback() {
            @Override public void onEvent(String key, Map<String, String> values) {
                seen.add(key);
            }
        };
        SdkFacade.CloudFileListener files = new SdkFacade.CloudFileListener() {
            @Override public void onCloudFileUpdated(String fileId) {
                seen.add(fileId);
            }
        };
        // without a bridge nothing is subscribed, and an event without a host listener is dropped
        SdkFacade.trackEventWithCallback(events, "adjust");
        SdkFacade.uploadFiles(files, "app_strategy.prop");
        SdkFacade.dispatchCallback("PH", 1, new Bundle());

        CloudBridge bridge = new CloudBridge();
        SdkRegistry.bridge = bridge;
        SdkFacade.trackEventWithCallback(events, "adjust");
        SdkFacade.uploadFiles(files, "app_strategy.prop");
        SdkFacade.trackEvents("g_game_center");
        assertEquals(Arrays.asList(events, files), bridge.subscribers);
        assertEquals(Arrays.asList("adjust", "app_strategy.prop", "g_game_center"), bridge.subscribedKeys);

        SdkRegistry.eventListener = new SdkRegistry.EventListener() {
            @Override public void onEvent(String event, int index, Bundle bundle) {
                seen.add(event + index + bundle.getString("k"));
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        SdkFacade.dispatchCallback("PH", 67247477, bundle);
        assertEquals(Arrays.asList("PH67247477v"), seen);
    }
}
