package app.network;

import android.os.Build;
import android.os.SystemClock;

/**
 * The time the device last took from the network (NITZ/NTP), in ms since the epoch.
 */
public class NetworkTime {
    /**
     * 0 when the platform keeps no network clock (below API 33); throws
     * java.time.DateTimeException when it has none yet.
     */
    public static long getNetworkTime() {
        if (Build.VERSION.SDK_INT < 33) {
            return 0L;
        }
        return SystemClock.currentNetworkTimeClock().millis();
    }
}
