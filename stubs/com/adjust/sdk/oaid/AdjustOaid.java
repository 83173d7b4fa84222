package com.adjust.sdk.oaid;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Adjust OAID plug-in (reads the device's OAID for Adjust at start-up). There is no OAID
 * provider here, so it only records that the read was asked for.
 */
public class AdjustOaid {
    public static volatile boolean readRequested;

    public static void readOaid(Context context) {
        readRequested = true;
        Log.i("AdjustOaid", "readOaid");
    }
}
