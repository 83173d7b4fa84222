package app.device3;

import android.os.Build;

/**
 * The hardware version the strategy requests report: the board's hardware name and its
 * bootloader version.
 */
public final class HardwareVersion {
    public static String read() {
        return Build.HARDWARE + "/" + Build.BOOTLOADER;
    }
}
