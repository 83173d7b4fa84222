package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Stand-in for the MSA (China Mobile Security Alliance) OAID SDK entry point, which asks the phone
 * maker's id service for the device's OAID. No such service exists here, so the device it describes
 * comes from system properties:
 * <ul>
 * <li>{@code msa.oaid} unset: the device is not supported, InitSdk returns 1008612 and never calls back;</li>
 * <li>{@code msa.oaid} set to "unsupported": InitSdk returns 1008614 and the listener hears
 * OnSupport(false, null);</li>
 * <li>{@code msa.oaid} set to any other value: InitSdk returns 1008614 and the listener hears
 * OnSupport(true, supplier) whose getOAID() gives that value;</li>
 * <li>{@code msa.oaid.delayMs}: how long the answer takes (default 100 ms), on a thread of its own.</li>
 * </ul>
 */
public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    public static final int INIT_INFO_RESULT_DELAY = 1008614;

    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        final String oaid = System.getProperty("msa.oaid");
        if (oaid == null) {
            return INIT_ERROR_DEVICE_NOSUPPORT;
        }
        final long delay = Long.getLong("msa.oaid.delayMs", 100L);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    return;
                }
                if ("unsupported".equals(oaid)) {
                    listener.OnSupport(false, null);
                    return;
                }
                listener.OnSupport(true, new IdSupplier() {
                    @Override
                    public String getOAID() {
                        return oaid;
                    }
                });
            }
        }, "msa-oaid");
        thread.setDaemon(true);
        thread.start();
        return INIT_INFO_RESULT_DELAY;
    }
}
