package app.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class BackgroundExecutorTest {

    /**
     * The ad SDK hands fetches and revenue reports to the pool and goes on: the work runs on a
     * pool thread, execute returns before it ends, and a task that throws leaves the pool
     * running the ones after it.
     */
    @Test
    public void runsWorkOffTheCallerAndSurvivesAFailingTask() throws Exception {
        BackgroundExecutor executor = BackgroundExecutor.getInstance();
        assertSame(executor, BackgroundExecutor.getInstance());

        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Thread> ranOn = new AtomicReference<Thread>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits for the caller: only possible when execute already returned.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                ranOn.set(Thread.currentThread());
                done.countDown();
            }
        });
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), ranOn.get());
        assertTrue(ranOn.get().getName().startsWith("ad_background # "));

        final CountDownLatch after = new CountDownLatch(3);
        final AtomicInteger ran = new AtomicInteger();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                after.countDown();
                throw new IllegalStateException("tracker failed");
            }
        });
        for (int i = 0; i < 2; i++) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ran.incrementAndGet();
                    after.countDown();
                }
            });
        }
        assertTrue(after.await(5, TimeUnit.SECONDS));
        assertEquals(2, ran.get());
    }
}
