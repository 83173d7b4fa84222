package app.collector;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.crash.CrashHandler;
import app.device3.PackageNameReader;

import org.zalronor.crash.HeraStore;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Install and update times, locale, time zone and the active network.
 */
public class ExtraInfoCollector extends CrashHandler {

    public final Application application;

    public ExtraInfoCollector(Application application) {
        this.application = application;
    }

    @Override
    public void report(HeraStore heraStore, Thread currentThread, Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        sb.append("last_update_time=").append(PackageNameReader.getLastUpdateTime(application)).append('\n');
        sb.append("installer=").append(PackageNameReader.getInstaller(application)).append('\n');
        sb.append("locale=").append(Locale.getDefault()).append('\n');
        sb.append("time_zone=").append(TimeZone.getDefault().getID()).append('\n');
        String network = "none";
        try {
            ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                network = info.getTypeName();
            }
        } catch (Exception e) {
            network = "unknown";
        }
        sb.append("network=").append(network).append('\n');
        heraStore.getStreamStore().writeString("extra_info", sb.toString());
    }
}
