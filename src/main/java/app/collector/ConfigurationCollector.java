package app.collector;

import android.app.Application;

import app.crash.CrashHandler;

import org.zalronor.crash.HeraStore;

/**
 * The app's current resources Configuration (orientation, locale, screen, night mode …).
 */
public class ConfigurationCollector extends CrashHandler {

    public final Application application;

    public ConfigurationCollector(Application application) {
        this.application = application;
    }

    @Override
    public void report(HeraStore heraStore, Thread currentThread, Throwable throwable) {
        heraStore.getStreamStore().writeString("configuration",
                String.valueOf(application.getResources().getConfiguration()));
    }
}
