package app.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide worker pool of the ad SDK: ad fetches, pool upkeep and revenue reports run here,
 * off the calling (usually main) thread. Results go back to the main thread through the callers'
 * own handlers.
 */
public final class BackgroundExecutor implements Executor {
    public static volatile BackgroundExecutor instance;
    public final ThreadPoolExecutor executor;

    public BackgroundExecutor() {
        // At most 4 threads; the unbounded queue keeps every task, started in submission order.
        int size = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors(), 4));
        this.executor = new ThreadPoolExecutor(size, size, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {

                    public final AtomicInteger count = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable runnable) {
                        return new Thread(runnable, "ad_background # " + count.getAndIncrement());
                    }
                });
        // Idle threads end after 30 s and are made again on the next task.
        this.executor.allowCoreThreadTimeOut(true);
    }

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * Queues the runnable and returns at once, also when called on a pool thread.
     */
    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
