/*
 * Result callback that, for a non-null bundle and only when the Sampler check passes, adds a fixed
 * version string, the AppStats count and the number of entries in the app files directory.
 */
package app.sync2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import app.config3.SdkRegistry.ResultCallback;
import app.config2.SdkFacade;
import app.device3.Sampler;

/**
 * Adds app attributes to the given bundle.
 */
public final class AppInfoCollector implements ResultCallback {
    @Override
    @SuppressLint("LongLogTag")
    public final void onResult(Bundle info, Context context) {
        if (info == null) {
            return;
        }
        if (!Sampler.isInSampleRange(SdkFacade.getContext2(), 0, 1, 100)) {
            return;
        }
        info.putString("", "1.6.5");
        info.putInt("", AppStats.getCount());
        String[] list = FileUtils.getFilesDir(SdkFacade.getContext2()).list();
        // list() returns null when the directory cannot be read, and that case is counted as 0.
        info.putInt("", list != null ? list.length : 0);
    }
}
