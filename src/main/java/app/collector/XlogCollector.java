package app.collector;

import android.app.Application;

import app.crash.CrashHandler;
import app.crashreport.CrashLogger;

import org.zalronor.crash.HeraStore;

import java.io.File;

/**
 * Attaches the crash library's own log file (CrashLogger) to the report.
 */
public class XlogCollector extends CrashHandler {

    public final Application application;

    public XlogCollector(Application application) {
        this.application = application;
    }

    @Override
    public void report(HeraStore heraStore, Thread currentThread, Throwable throwable) {
        File log = CrashLogger.getLogFile(application);
        if (!log.isFile()) {
            return;
        }
        try {
            heraStore.getFileStore().saveFile("xlog", log);
        } catch (Exception e) {
            // sent without the log
        }
    }
}
