package app.config4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import app.config2.SdkFacade;
import app.report.Reporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {

    @Test
    public void legacyPrefsAreImportedOnceAndAVersionChangeIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("rg", 0).edit().putString("ch", "legacy_ch").putString("tk", "tok").commit();
        app.getSharedPreferences("neptuneplus_pref", 0).edit().putLong("sp_last_update_ins_vc", 5L).commit();
        final List<Bundle> upgrades = new ArrayList<>();
        Reporter.setListener(new Reporter.ReportListener() {
            @Override public void onReport(String logType, int domain, Bundle extra) {
                if ("app_upgrade".equals(logType)) {
                    upgrades.add(extra);
                }
            }
        });

        SdkFacade.init(app);

        // imported: channel and token; the imported version 5 differs from the package's, so it
        // is an upgrade (not a first install)
        assertEquals("legacy_ch", SdkFacade.getChannel());
        assertEquals("tok", ChannelPrefs.getToken());
        int current = SdkFacade.getVersionCode2();
        assertEquals(current, ChannelPrefs.getLong("sp_last_update_ins_vc", -1));
        assertEquals(5L, ChannelPrefs.getLong("sp_last_last_update_ins_vc", -1));
        assertTrue(ChannelPrefs.getBoolean(ChannelPrefs.KEY_VERSION_UPGRADED));
        assertEquals(1, upgrades.size());
        assertEquals(5L, upgrades.get(0).getLong("last_version_code"));

        // a second start neither imports again nor reports another upgrade
        app.getSharedPreferences("rg", 0).edit().putString("tk", "other").commit();
        SdkFacade.init(app);
        assertEquals("tok", ChannelPrefs.getToken());
        assertEquals(1, upgrades.size());
    }
}
