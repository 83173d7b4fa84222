package app.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import app.config2.SdkFacade;
import app.config3.SdkRegistry;
import app.config4.ChannelPrefs;
import app.prefs.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TriggerConfigTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        // as on a device (Robolectric leaves it null once the manifest has <meta-data>; WorkManager
        // then takes this for a secondary process and never runs work here)
        app.getApplicationInfo().processName = app.getPackageName();
        SdkFacade.init(app);
        SdkRegistry.eventListener = new SdkRegistry.EventListener() {
            @Override public void onEvent(String key, int id, Bundle bundle) {
                events.add(key + "/" + id + "/" + bundle.getString("from_source_s") + "/" + bundle.getLong("schedule_time_l", -1));
            }
        };
        TriggerConfig.cachedStatus = -2;
        TriggerConfig.initialized = true;
    }

    @After
    public void tearDown() {
        SdkRegistry.eventListener = null;
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void theFirstStatusLookupRunsTheExternalWorkThroughWorkManager() throws Exception {
        // no WorkManager yet: the first job starts it (WorkScheduler.getWorkManager), as in the program
        TriggerConfig.initialized = false;
        ChannelPrefs.putLong(ChannelPrefs.KEY_STATUS, 1);

        assertEquals(1, TriggerConfig.getStatus());
        long deadline = System.currentTimeMillis() + 10000;
        while (events.isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(Collections.singletonList("from_external/67247477/from_external/0"), events);
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("from_external").get();
        assertEquals(1, infos.size());
        assertTrue(infos.get(0).getTags().contains("from_external"));

        // the status is cached: a later change of the store is not seen
        ChannelPrefs.putLong(ChannelPrefs.KEY_STATUS, 0);
        assertEquals(1, TriggerConfig.getStatus());
    }

    @Test
    public void withoutAStoredStatusTheKwsPrefsAnswer() {
        // nothing anywhere: -2, and nothing is cached
        assertEquals(-2, TriggerConfig.getStatus());
        PrefsUtils.getPreferences(app, "loki_kws_pref").edit().putString(ConfigConstants.CONFIG_STRING, "x").commit();
        assertEquals(-2, TriggerConfig.getStatus());
        PrefsUtils.getPreferences(app, "loki_kws_pref").edit().putString(ConfigConstants.CONFIG_STRING, "0").commit();
        assertEquals(0, TriggerConfig.getStatus());
        // a stored status wins over the prefs, once the cache is empty
        TriggerConfig.cachedStatus = -2;
        ChannelPrefs.putLong(ChannelPrefs.KEY_STATUS, 1);
        assertEquals(1, TriggerConfig.getStatus());
    }
}
