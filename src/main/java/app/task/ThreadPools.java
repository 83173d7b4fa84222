/*
 * Lazily created holder of three executors: a single-thread one for ordered work and two bounded
 * pools, one for general tasks and one for network tasks. Callers wrap Runnables in Task objects
 * through post, postDelayed or postNetwork. dispatch then routes each task by a numeric code to
 * the matching executor.
 */
package app.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPools {
    public static volatile ThreadPools instance;
    public final ExecutorService normalExecutor;
    public final ExecutorService singleExecutor;
    public final ExecutorService networkExecutor;

    public ThreadPools() {
        // Each pool gets as many threads as there are processors, capped at 4; 8 cores give 4
        // threads and 2 cores give 2.
        int min = Math.min(Runtime.getRuntime().availableProcessors(), 4);
        // Fixed-size pool with a 128-slot queue. Once all threads are busy and the queue is full,
        // a new task evicts the oldest queued task instead of being rejected.
        this.normalExecutor = new ThreadPoolExecutor(min, min, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue(128), createThreadFactory("shi_normal_executor:"),
                new ThreadPoolExecutor.DiscardOldestPolicy());
        // Lets idle threads end after 30 seconds; any error from this call is swallowed, so the
        // pool still works without it.
        try {
            ((ThreadPoolExecutor) this.normalExecutor).allowCoreThreadTimeOut(true);
        } catch (NoSuchMethodError unused) {
        } catch (Exception unused2) {
        }
        // Unbounded queue; tasks run one at a time in submission order.
        this.singleExecutor = Executors.newSingleThreadExecutor();
        this.networkExecutor = new ThreadPoolExecutor(min, min, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue(128), createThreadFactory("shi_network_executor:"),
                new ThreadPoolExecutor.DiscardOldestPolicy());
        try {
            ((ThreadPoolExecutor) this.networkExecutor).allowCoreThreadTimeOut(true);
        } catch (NoSuchMethodError unused3) {
        } catch (Exception unused4) {
        }
    }

    public static ThreadPools getInstance() {
        if (instance == null) {
            synchronized (ThreadPools.class) {
                if (instance == null) {
                    instance = new ThreadPools();
                }
            }
        }
        return instance;
    }

    public final ThreadFactory createThreadFactory(final String str) {
        return new ThreadFactory() {

            public final AtomicInteger atomicInteger = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                // Threads are named with the prefix, " # " and a counter starting at 1, e.g.
                // "shi_normal_executor: # 1".
                return new Thread(runnable, str + " # "
                        + this.atomicInteger.getAndIncrement());
            }
        };
    }

    // 1: single-thread executor, 2: normal pool, 3: network pool.
    public final synchronized void dispatch(Task task, int i16) {
        // Unknown codes and shut-down executors are ignored without notice, so the task never
        // runs.
        if (i16 == 1) {
            if (!this.singleExecutor.isShutdown()) {
                this.singleExecutor.execute(task);
            }
        } else if (i16 == 2) {
            if (!this.normalExecutor.isShutdown()) {
                this.normalExecutor.execute(task);
            }
        } else if (i16 == 3 && !this.networkExecutor.isShutdown()) {
            this.networkExecutor.execute(task);
        }
    }

    public final void postNetwork(final Runnable runnable) {
        if (runnable != null) {
            Task task = new Task() {

                @Override
                public void doWork() {
                    runnable.run();
                }
            };
            // onScheduled receives the current epoch time in whole seconds, and the default Task
            // implementation ignores it.
            task.onScheduled(Long.valueOf(System.currentTimeMillis() / 1000)
                    .intValue());
            dispatch(task, 3);
        }
    }

    public final void post(final Runnable runnable) {
        postDelayed(runnable, 0L);
    }

    public final void postTask(Task task) {
        dispatch(task, 2);
    }

    public final void postDelayed(final Runnable runnable, final long j16) {
        if (runnable != null) {
            Task task = new Task() {

                @Override
                public void doWork() {
                    try {
                        // The delay is a sleep inside a pool thread, so each pending delayed task
                        // occupies a worker for its whole delay. An interrupt ends the wait early,
                        // and the runnable still runs.
                        Thread.sleep(j16);
                    } catch (InterruptedException unused) {
                    }
                    runnable.run();
                }
            };
            task.onScheduled(Long.valueOf(System.currentTimeMillis() / 1000)
                    .intValue());
            postTask(task);
        }
    }
}
