package app.network;

import android.os.Build;
import android.os.SystemClock;

/**
 * The network-synchronised wall clock, or 0 when the device has none.
 */
public final class NetworkTime {

    public static long getNetworkTime() {
        if (Build.VERSION.SDK_INT < 33) {
            return 0L;
        }
        try {
            return SystemClock.currentNetworkTimeClock().millis();
        } catch (java.time.DateTimeException e) {
            return 0L;
        }
    }
}
