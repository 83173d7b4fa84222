package app.threads;

import android.os.HandlerThread;

/**
 * One started looper thread for the process; receivers registered with a Handler on its looper
 * get their broadcasts here instead of on the main thread.
 */
public final class BackgroundThread extends HandlerThread {
    public static BackgroundThread instance;

    public BackgroundThread() {
        super("background_thread");
    }

    /**
     * Creates and starts the thread on the first call, so getLooper() of the result never
     * returns null.
     */
    public static synchronized BackgroundThread getInstance() {
        if (instance == null) {
            instance = new BackgroundThread();
            instance.start();
        }
        return instance;
    }
}
