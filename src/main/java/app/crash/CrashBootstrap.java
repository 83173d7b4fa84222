/*
 * Static entry points for crash reporting. setupLog configures CrashLogger, init hands the
 * CrashConfig to CrashReporter before optional native ANR capture, and reportException forwards a
 * caught Throwable to CrashReporter.
 */
package app.crash;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import app.crashreport.CrashLogger;
import app.crashreport.CrashReporter;

import org.zalronor.crash.ndk.ANRCapture;

public final class CrashBootstrap {

    public static void setupLog(Context context, boolean isDebug){
        CrashLogger.setup(context,isDebug);
    }

    public static void init(Application application, CrashConfig config){
        // CrashReporter is set up first, so native ANR capture starts only after the reporter has
        // its config.
        CrashReporter.init(config);
        // Native ANR capture is only set up on API 23 and below
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            ANRCapture.nativeInit();
        }
    }

    public static void reportException(Throwable t){
        CrashReporter.reportException(t);
    }


}
