package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import app.config2.SdkFacade;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OaidHelperTest {

    /** Collects the answers "success:id" and lets the test wait for them. */
    static class Answers implements OaidHelper.Callback {
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public void onResult(boolean success, String id) {
            seen.add(success + ":" + id);
            latch.countDown();
        }

        String await() throws InterruptedException {
            assertTrue("no answer", latch.await(5, TimeUnit.SECONDS));
            return seen.get(0);
        }
    }

    @Before
    public void setUp() {
        SdkFacade.init(RuntimeEnvironment.getApplication());
        OaidHelper.oaid = "";
        OaidHelper.inProgress = false;
    }

    @After
    public void tearDown() {
        System.clearProperty("msa.oaid");
        System.clearProperty("msa.oaid.delayMs");
        System.clearProperty("hms.oaid");
    }

    @Test
    public void msaAnswersOnceAndTheIdIsKept() throws Exception {
        System.setProperty("msa.oaid", "msa-oaid-1");
        Answers first = new Answers();
        OaidHelper.requestOaid(first);
        assertEquals("true:msa-oaid-1", first.await());
        assertEquals("msa-oaid-1", OaidHelper.oaid);

        // the kept id answers at once, without asking the SDK again
        System.setProperty("msa.oaid", "msa-oaid-2");
        Answers second = new Answers();
        OaidHelper.requestOaid(second);
        assertEquals("true:msa-oaid-1", second.seen.get(0));
        assertEquals("msa-oaid-1", OaidHelper.getOaid());
    }

    @Test
    public void unsupportedDeviceAnswersNaAndALaterRequestTriesAgain() throws Exception {
        // no MSA on the device: InitSdk fails and "N/A" comes at once
        Answers first = new Answers();
        OaidHelper.requestOaid(first);
        assertEquals("false:N/A", first.await());
        assertEquals("", OaidHelper.oaid);

        // the failed lookup does not block the next one
        System.setProperty("msa.oaid", "unsupported");
        Answers second = new Answers();
        OaidHelper.requestOaid(second);
        assertEquals("false:N/A", second.await());

        System.setProperty("msa.oaid", "msa-oaid-3");
        Answers third = new Answers();
        OaidHelper.requestOaid(third);
        assertEquals("true:msa-oaid-3", third.await());
    }

    @Test
    public void silentSdkTimesOutAfterTwoSecondsAndHmsAnswersOnHonor() throws Exception {
        System.setProperty("msa.oaid", "late");
        System.setProperty("msa.oaid.delayMs", "60000");
        Answers timedOut = new Answers();
        OaidHelper.requestOaid(timedOut);
        // a second caller while the lookup runs gets the current (empty) value
        Answers busy = new Answers();
        OaidHelper.requestOaid(busy);
        assertEquals("false:", busy.seen.get(0));
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertTrue(timedOut.seen.isEmpty());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("false:N/A", timedOut.await());

        // on an Honor device the HMS client answers while MSA stays silent
        ShadowBuild.setBrand("honor");
        System.setProperty("hms.oaid", "hms-oaid-1");
        Answers honor = new Answers();
        OaidHelper.requestOaid(honor);
        assertEquals("true:hms-oaid-1", honor.await());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList("true:hms-oaid-1"), honor.seen);
        assertEquals("hms-oaid-1", OaidHelper.oaid);
    }
}
