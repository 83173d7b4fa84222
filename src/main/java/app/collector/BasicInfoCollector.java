package app.collector;

import android.app.Application;
import android.os.Build;
import android.os.Process;

import app.crash.CrashHandler;
import app.device3.PackageNameReader;

import org.zalronor.crash.HeraStore;

/**
 * Device, system and app basics plus the crash thread.
 */
public class BasicInfoCollector extends CrashHandler {

    public final Application application;

    public BasicInfoCollector(Application application) {
        this.application = application;
    }

    @Override
    public void report(HeraStore heraStore, Thread currentThread, Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        sb.append("brand=").append(Build.BRAND).append('\n');
        sb.append("model=").append(Build.MODEL).append('\n');
        sb.append("manufacturer=").append(Build.MANUFACTURER).append('\n');
        sb.append("sdk_int=").append(Build.VERSION.SDK_INT).append('\n');
        sb.append("release=").append(Build.VERSION.RELEASE).append('\n');
        sb.append("fingerprint=").append(Build.FINGERPRINT).append('\n');
        sb.append("package=").append(application.getPackageName()).append('\n');
        sb.append("version_name=").append(PackageNameReader.getVersionName(application)).append('\n');
        sb.append("pid=").append(Process.myPid()).append('\n');
        sb.append("thread=").append(currentThread.getName()).append(" (").append(currentThread.getId()).append(")\n");
        heraStore.getStreamStore().writeString("basic_info", sb.toString());
    }
}
