package app.collector;

import android.os.Process;

import app.crash.CrashHandler;

import org.zalronor.crash.HeraStore;

/**
 * The last lines of this process's logcat; nothing when logcat cannot be run.
 */
public class LogcatCollector extends CrashHandler {

    public static final int LINES = 500;

    @Override
    public void report(HeraStore heraStore, Thread currentThread, Throwable throwable) {
        try {
            java.lang.Process logcat = Runtime.getRuntime().exec(new String[]{
                    "logcat", "-d", "-v", "threadtime", "-t", String.valueOf(LINES), "--pid=" + Process.myPid()});
            heraStore.getStreamStore().writeStream("logcat", logcat.getInputStream());
        } catch (Exception e) {
            // no logcat on this system
        }
    }
}
