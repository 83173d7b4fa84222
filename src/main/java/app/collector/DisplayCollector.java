package app.collector;

import android.app.Application;
import android.util.DisplayMetrics;

import app.crash.CrashHandler;

import org.zalronor.crash.HeraStore;

/**
 * Screen size and density.
 */
public class DisplayCollector extends CrashHandler {

    public final Application application;

    public DisplayCollector(Application application) {
        this.application = application;
    }

    @Override
    public void report(HeraStore heraStore, Thread currentThread, Throwable throwable) {
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        heraStore.getStreamStore().writeString("display",
                "width=" + dm.widthPixels + "\nheight=" + dm.heightPixels
                        + "\ndensity=" + dm.density + "\ndensity_dpi=" + dm.densityDpi + "\n");
    }
}
