package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReporterTest {

    @After
    public void tearDown() {
        Reporter.listener = null;
    }

    /** Events reach the listener's onReport with the report domain; before a listener is set they are dropped. */
    @Test
    public void reportReachesTheListenerOnlyOnceOneIsSet() {
        final List<Object[]> got = new ArrayList<>();
        Bundle dropped = new Bundle();
        Reporter.report("NovaSDK", dropped);

        Reporter.setListener(new Reporter.ReportListener() {
            @Override
            public void onReport(String logType, int domain, Bundle extra) {
                got.add(new Object[]{logType, domain, extra});
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "ad_impression");
        Reporter.report("NovaSDK", bundle);

        assertEquals(1, got.size());
        assertEquals("NovaSDK", got.get(0)[0]);
        assertEquals(67244405, got.get(0)[1]);
        assertSame(bundle, got.get(0)[2]);
    }

    /** A null listener is refused and the one already set stays. */
    @Test
    public void nullListenerIsRefused() {
        Reporter.ReportListener first = new Reporter.ReportListener() {
            @Override
            public void onReport(String logType, int domain, Bundle extra) {
            }
        };
        Reporter.setListener(first);
        try {
            Reporter.setListener(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertSame(first, Reporter.getListener());
    }
}
