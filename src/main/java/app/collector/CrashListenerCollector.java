package app.collector;

import app.crash.CrashHandler;
import app.crash.CrashListener;

import org.zalronor.crash.HeraStore;

/**
 * Holds the host's CrashListener (CrashConfig.registerHeraCrashListener). onCrash returning true
 * means the host took care of the crash itself, so it is not reported (SKIP); onCleanup runs while
 * the report is gathered, before the process goes down.
 */
public class CrashListenerCollector extends CrashHandler {

    public volatile CrashListener listener;

    public CrashListener getListener() {
        return listener;
    }

    public void setListener(CrashListener listener) {
        this.listener = listener;
    }

    @Override
    public HandleResult decideResult(Thread crashThread, Throwable throwable) {
        CrashListener l = listener;
        if (l != null && l.onCrash(crashThread, throwable)) {
            return HandleResult.SKIP;
        }
        return HandleResult.CONTINUE;
    }

    @Override
    public void report(HeraStore heraStore, Thread currentThread, Throwable throwable) {
        CrashListener l = listener;
        if (l != null) {
            l.onCleanup();
        }
    }
}
