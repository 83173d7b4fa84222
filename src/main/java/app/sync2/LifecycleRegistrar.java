/*
 * Tracks how many activities are started and tells CloudController when the app enters the
 * foreground (count goes from 0 to 1) or the background (count returns to 0).
 */
package app.sync2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.cloudsync.CloudController;

public final class LifecycleRegistrar {
    public static final LifecycleRegistrar INSTANCE = new LifecycleRegistrar();

    public static void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Shared by all activities of the application. Android starts the next activity before
            // stopping the previous one, so moving from A to B takes the count 1, 2, 1 and sends
            // no background event.
            public int startedCount;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {
                // Pre-increment means the event fires only on the first start, not on later ones.
                if (++startedCount == 1) {
                    CloudController.notifyNetworkChange(LifecycleEvent.APP_FOREGROUND);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {
                if (--startedCount == 0) {
                    CloudController.notifyNetworkChange(LifecycleEvent.APP_BACKGROUND);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }
}
