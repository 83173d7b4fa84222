package com.sylatec.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationsTest {

    @Test
    public void urlsComeFromTheShippedFileUnlessSetBeforehand() {
        Configurations.values.clear();
        Configurations.values.setProperty("REG_URL", "http://127.0.0.1:1/reg");
        Configurations.init(RuntimeEnvironment.getApplication());

        assertEquals("http://127.0.0.1:1/reg", Configurations.get("REG_URL"));
        assertEquals("http://127.0.0.1:18082/cloud/file", Configurations.get("CLOUD_FILE_URL"));
        assertNull(Configurations.get("NO_SUCH_URL"));
        Configurations.values.clear();
    }
}
