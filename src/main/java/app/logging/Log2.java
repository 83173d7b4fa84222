package app.logging;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.report.Reporter;

/**
 * Event log of the activation SDK: channel changes, activation actions and results, and
 * install-referrer results go to the report facade (Reporter) as one bundle each; step markers
 * go to logcat only.
 */
public final class Log2 {

    public static final String TAG = "Log2";

    /**
     * A channel change: category and action name the step ("correction"/"activate"/"pre_request"
     * and "update_ctl"/"update_dtl"), then the package channel, the old and the new channel.
     */
    public static void trackEvent(String category, String action, String appChannel, String oldChannel, String newChannel) {
        Bundle extra = new Bundle();
        extra.putString("action", action);
        extra.putString("app_channel", appChannel);
        extra.putString("old_channel", oldChannel);
        extra.putString("new_channel", newChannel);
        Reporter.report(category, extra);
    }

    /**
     * An activation action broadcast in the app's package.
     */
    public static void trackAction(Context context, String action) {
        Bundle extra = new Bundle();
        extra.putString("action", action);
        extra.putString("package", context.getPackageName());
        Reporter.report("activation_action", extra);
    }

    /**
     * The device type (1 or 0) the activation server answered for the action.
     */
    public static void logEvent(int type, String action) {
        Bundle extra = new Bundle();
        extra.putInt("type", type);
        extra.putString("action", action);
        Reporter.report("activation_type", extra);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * One install-referrer result: the client's response code, the referrer, how it compares
     * with the stored one, and the click and install-begin times in seconds.
     */
    public static void logReferrer(int responseCode, String referrer, String compare, long clickSeconds, long beginSeconds) {
        Bundle extra = new Bundle();
        extra.putInt("code", responseCode);
        extra.putString("referrer", referrer);
        extra.putString("compare", compare);
        extra.putLong("click_time", clickSeconds);
        extra.putLong("begin_time", beginSeconds);
        Reporter.report("install_referrer", extra);
    }
}
