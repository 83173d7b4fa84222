package app.cloudsync;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs the sync sessions on one background thread: all of them at start, and, with the timer on,
 * every minute the ones whose interval has passed. Triggers that come while a session runs are
 * dropped by the session itself.
 */
public final class SyncScheduler {
    public static final long TICK_MS = 60 * 1000L;

    public final List<SyncSession> sessions;
    public final ScheduledExecutorService executor;

    public SyncScheduler(SyncSession... sessions) {
        this.sessions = Arrays.asList(sessions);
        this.executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "cloud_sync");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void start(boolean withTimer) {
        triggerAll(SyncSession.EventSource.of(SyncSession.Type.INIT, false));
        if (withTimer) {
            executor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    runAll(SyncSession.EventSource.of(SyncSession.Type.TIMER, false));
                }
            }, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
        }
    }

    public void triggerAll(final SyncSession.EventSource source) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runAll(source);
            }
        });
    }

    /**
     * A session that throws is skipped; the others still run.
     */
    public void runAll(SyncSession.EventSource source) {
        for (SyncSession session : sessions) {
            try {
                session.trigger(source);
            } catch (RuntimeException ignored) {
            }
        }
    }
}
