package org.zalronor.crash.ndk;

/**
 * Native ANR hook (a SIGQUIT watcher in the crash library's native part). CrashBootstrap starts it
 * only on API 23 and below; on newer systems ANRs are taken from the activity manager by
 * app.collector.AnrCollector. The native part does not ship with this project.
 */
public final class ANRCapture {

    public static native void nativeInit();
}
