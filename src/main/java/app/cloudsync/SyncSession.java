package app.cloudsync;

import android.content.Context;

import app.sync2.PrefsHelper;

/**
 * One kind of cloud sync (files "flst", attributes "alst"). The SyncScheduler calls trigger; a
 * session runs when it is enabled, not already running, and either forced or due: its last success
 * (kept in the sync prefs under getSyncKey) is older than getSyncIntervalMs. The subclass clears
 * running when its request ends.
 */
public abstract class SyncSession {
    public final Context context;
    public volatile boolean running;

    public SyncSession(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    public abstract long getSyncIntervalMs();

    public abstract void startSync(EventSource source);

    public abstract String getSyncKey();

    public abstract boolean isSyncEnabled();

    public abstract String getSyncUrl();

    /**
     * Starts a session if it may run now; false when it was skipped.
     */
    public boolean trigger(EventSource source) {
        synchronized (this) {
            if (running || !isSyncEnabled()) {
                return false;
            }
            if (!source.params.forced && !isDue(System.currentTimeMillis())) {
                return false;
            }
            running = true;
        }
        try {
            startSync(source);
        } catch (RuntimeException e) {
            running = false;
            throw e;
        }
        return true;
    }

    /**
     * Due when the last success is older than the interval, or lies in the future.
     */
    public boolean isDue(long now) {
        long last = getLastSyncTime();
        long delta = now - last;
        return last <= 0 || delta < 0 || delta >= getSyncIntervalMs();
    }

    public long getLastSyncTime() {
        return PrefsHelper.getLong3(context, getSyncKey(), 0L);
    }

    /**
     * Records the time of a successful session.
     */
    public void onSyncSuccess() {
        PrefsHelper.putLong2(context, getSyncKey(), System.currentTimeMillis());
    }

    /**
     * Forgets the last success, so the next trigger runs.
     */
    public void reset() {
        PrefsHelper.putLong2(context, getSyncKey(), 0L);
    }

    /**
     * What started a session.
     */
    public enum Type {
        INIT(0),
        TIMER(1),
        FOREGROUND(2);

        public final int code;

        Type(int code) {
            this.code = code;
        }
    }

    public static final class Params {
        /**
         * A forced session runs whatever the interval, and asks again for every key.
         */
        public final boolean forced;

        public Params(boolean forced) {
            this.forced = forced;
        }
    }

    public static final class Channel {
        /**
         * True when the app was in the foreground as the session started.
         */
        public final boolean enabled;

        public Channel(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static final class EventSource {
        public final Type type;
        public final Params params;
        public final Channel channel;

        public EventSource(Type type, Params params, Channel channel) {
            this.type = type;
            this.params = params;
            this.channel = channel;
        }

        public static EventSource of(Type type, boolean forced) {
            return new EventSource(type, new Params(forced), new Channel(CloudController.foreground));
        }
    }
}
