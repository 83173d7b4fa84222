package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsUtilsTest {

    @Test
    public void eachNamedFileKeepsItsOwnValuesAndANullContextUsesTheInitializedOne() {
        Application app = RuntimeEnvironment.getApplication();
        PrefsUtils.putInt(app, "loki_zc_pref", "n_seq", 3);
        PrefsUtils.putBoolean(app, "nova_config", "first_in", false);

        assertEquals(3, PrefsUtils.getInt(app, "loki_zc_pref", "n_seq", 0));
        assertEquals(0, PrefsUtils.getInt(app, "nova_config", "n_seq", 0));
        assertFalse(PrefsUtils.getBoolean(app, "nova_config", "first_in", true));
        assertTrue(PrefsUtils.getAll(app, "loki_kws_pref").isEmpty());

        PrefsUtils.initialize(null);
        PrefsUtils.initialize(app);
        PrefsUtils.initialize(null);
        assertEquals(3, PrefsUtils.getInt(null, "loki_zc_pref", "n_seq", 0));
    }
}
