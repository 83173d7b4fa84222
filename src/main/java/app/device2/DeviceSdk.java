package app.device2;

import app.activation.Manager;
import app.referrer.ActivationReceiver;

/**
 * The device/activation SDK as the app calls it: activate starts activation.Manager with the
 * integrator's config; init and reset tell it that the main screen came up, which (re)runs an
 * activation through its ActionReceiver.
 */
public final class DeviceSdk {
    public static final String ACTION_MAIN_START = "main_activity_start";

    public static void activate(DeviceConfig config) {
        Manager.getInstance().init(config);
    }

    public static void addCallback(ActivateCallback callback) {
        ActivationReceiver.setListener(callback);
    }

    /** The main screen was created: queue the main-start activation if Manager is listening. */
    public static void init() {
        Manager.getInstance().handleAction("main_activity_start_bn");
    }

    /** A screen started: broadcast the main-start action (deferred 3 s while no receiver exists). */
    public static void reset() {
        Manager.sendActionOrDefer(ACTION_MAIN_START);
    }
}
