package app.crashreport;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The crash library's own log ("xlog"): lines go to a file under files/hera, which XlogCollector
 * attaches to each report, and, in debug mode, to logcat as well.
 */
public final class CrashLogger {

    public static final String TAG = "Hera";
    /**
     * When the file grows past this size it is started again, so it holds the latest lines only.
     */
    public static final long MAX_SIZE = 64 * 1024;

    public static volatile boolean debug = false;
    public static volatile File logFile;

    public static void setup(Context context, boolean isDebug) {
        debug = isDebug;
        logFile = getLogFile(context);
    }

    public static File getLogFile(Context context) {
        return new File(CrashReporter.getReportDir(context), "xlog.txt");
    }

    public static synchronized void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
        File file = logFile;
        if (file == null) {
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        boolean append = file.length() < MAX_SIZE;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write((System.currentTimeMillis() + " " + message + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // the log is best effort
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
