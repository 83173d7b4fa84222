package app.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BackgroundThreadTest {

    /**
     * ActivationReceiver registers with a Handler on this looper: the looper is ready on the first
     * call, is not the main one, and runs the posted work on the one shared thread in order.
     */
    @Test
    public void sharedLooperRunsPostedWorkInOrderOffTheMainThread() throws Exception {
        BackgroundThread thread = BackgroundThread.getInstance();
        assertSame(thread, BackgroundThread.getInstance());
        Looper looper = thread.getLooper();
        assertNotSame(Looper.getMainLooper(), looper);

        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(2);
        Handler handler = new Handler(looper);
        for (final String name : new String[] {"first", "second"}) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    seen.add(name + "@" + Thread.currentThread().getName());
                    done.countDown();
                }
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("first@background_thread", seen.get(0));
        assertEquals("second@background_thread", seen.get(1));
    }
}
