package app.collector;

import android.os.Environment;
import android.os.StatFs;

import app.crash.CrashHandler;

import org.zalronor.crash.HeraStore;

import java.io.File;

/**
 * Free and total bytes of the data and external storage.
 */
public class DiskCollector extends CrashHandler {

    @Override
    public void report(HeraStore heraStore, Thread currentThread, Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        append(sb, "data", Environment.getDataDirectory());
        append(sb, "external", Environment.getExternalStorageDirectory());
        heraStore.getStreamStore().writeString("disk", sb.toString());
    }

    static void append(StringBuilder sb, String name, File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            sb.append(name).append("_free=").append(stat.getAvailableBytes()).append('\n');
            sb.append(name).append("_total=").append(stat.getTotalBytes()).append('\n');
        } catch (Exception e) {
            sb.append(name).append("=unavailable\n");
        }
    }
}
