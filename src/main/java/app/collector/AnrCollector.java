package app.collector;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import app.crash.CrashHandler;

import org.zalronor.crash.HeraStore;

import java.util.List;

/**
 * The "not responding" state of this process as the activity manager holds it, if any.
 */
public class AnrCollector extends CrashHandler {

    public final Application application;

    public AnrCollector(Application application) {
        this.application = application;
    }

    @Override
    public void report(HeraStore heraStore, Thread currentThread, Throwable throwable) {
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.ProcessErrorStateInfo> errors = am == null ? null : am.getProcessesInErrorState();
        if (errors == null) {
            return;
        }
        for (ActivityManager.ProcessErrorStateInfo info : errors) {
            if (info.pid == Process.myPid() && info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                heraStore.getStreamStore().writeString("anr",
                        info.shortMsg + "\n" + info.longMsg + "\n" + info.stackTrace);
                return;
            }
        }
    }
}
