package app.device3;

import android.os.Build;

/**
 * The hardware name the device's kernel reports (Build.HARDWARE), "" when unknown.
 */
public class HardwareVersion {

    public static String read() {
        String hardware = Build.HARDWARE;
        return hardware == null || Build.UNKNOWN.equals(hardware) ? "" : hardware;
    }
}
