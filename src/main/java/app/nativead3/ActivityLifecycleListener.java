/*
 * Declares the activity lifecycle hooks, from onCreate through onDestroy plus onNewIntent and
 * instance-state save and restore. Each hook takes the Activity it belongs to, so an implementing
 * object can act on that activity without subclassing it.
 */
package app.nativead3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ActivityLifecycleListener {
    void onStart(Activity activity);
    void onDestroy(Activity activity);
    void onSaveInstanceState(@NonNull Bundle outState, Activity activity);
    void onStop(Activity activity);
    void onRestoreInstanceState(@NonNull Bundle savedInstanceState, Activity activity);
    void onCreate(@Nullable Bundle savedInstanceState, Activity activity);
    void onRestart(Activity activity);
    void onNewIntent(Intent intent, Activity activity);
    void onPause(Activity activity);
    void onResume(Activity activity);
}
