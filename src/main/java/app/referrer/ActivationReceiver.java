package app.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.activation.Manager;
import app.config2.SdkFacade;
import app.device2.ActivateCallback;
import app.threads.BackgroundThread;

/**
 * Broadcast receiver for the activation result.
 */
public class ActivationReceiver extends BroadcastReceiver {
    /**
     * Both register and sendActivateBroadcast use this action, so the sender and the filter always
     * match.
     */
    public static final String ACTION_BROADCAST_KEY = "85be79b3-2b63-4af5-97af.-76f712b0137f";
    /** Appended to the package name: the signature permission a sender needs below API 33. */
    public static final String PERMISSION_SUFFIX = ".permission.ACTIVATION";
    protected static final String EXTRA_ACTION_NAME_KEY = "extra_action_name";
    protected static final String EXTRA_ACTION_DATA_KEY = "extra_action_data";
    protected static final String EXTRA_ACTION_REG_SUCCESS = "reg_success";
    /**
     * This is static and shared by every registered instance, so the last listener set receives
     * all deliveries.
     */
    public static ActivateCallback listener;
    public Handler handler;

    {
        // onReceive runs on the background looper given in register. Posting here moves the
        // listener callback onto the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public static ActivateCallback getListener() {
        return listener;
    }

    /**
     * Register the dynamic broadcast receiver.
     */
    public static void register(Context context) {
        // Any registration failure is swallowed. Without a registered receiver, the listener is
        // never called.
        try {
            IntentFilter broadcast = new IntentFilter(ACTION_BROADCAST_KEY);
            // Broadcasts are delivered on the background thread's looper, not the main thread.
            Handler scheduler = new Handler(BackgroundThread.getInstance().getLooper());
            // From API 33 a receiver must declare its export flag. RECEIVER_NOT_EXPORTED stops
            // other apps from delivering to it. Older versions take no flag, so there only holders
            // of the app's signature permission (see the manifest) can deliver to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Each call registers a new instance, so calling register twice delivers every
                // broadcast twice.
                context.registerReceiver(new ActivationReceiver(), broadcast, null, scheduler, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(new ActivationReceiver(), broadcast, context.getPackageName() + PERMISSION_SUFFIX, scheduler);
            }
        } catch (Exception e) {
            // it don't matter
        }
    }

    /**
     * After the activation is successful, broadcast it to the receivers of this app.
     */
    public static void sendActivateBroadcast(Context context, String actionDataStr) {
        // Broadcast the message, allow other processes to listen to the broadcast
        Intent intent = new Intent(ACTION_BROADCAST_KEY);
        // specify the package name to send to other processes of the current application
        intent.setPackage(context.getPackageName());
        // The receiver acts only when this name equals reg_success.
        intent.putExtra(EXTRA_ACTION_NAME_KEY, EXTRA_ACTION_REG_SUCCESS);
        intent.putExtra(EXTRA_ACTION_DATA_KEY, actionDataStr);
        context.sendBroadcast(intent);
    }

    /**
     * Activation status monitoring.
     */
    public static void setListener(ActivateCallback activateCallback) {
        ActivationReceiver.listener = activateCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // Filter out events other than this app.
        if (action.equals(ACTION_BROADCAST_KEY)) {
            String actionName = intent.getStringExtra(EXTRA_ACTION_NAME_KEY);
            final String data = intent.getStringExtra(EXTRA_ACTION_DATA_KEY);
            if (TextUtils.isEmpty(actionName)) {
                return;
            }
            if (actionName.equals(EXTRA_ACTION_REG_SUCCESS)) {
                // Activation success statistics
                if (SdkFacade.isAutoTrack()) {
                    Manager.getInstance().handleAction(actionName);
                }

                // Only the exact value "referrer" gives true. A null or any other value gives
                // false.
                final boolean isReferrer = data != null && data.equals("referrer");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // listener
                                ActivateCallback listener = getListener();
                                // The listener is read when the post runs, so one set after the
                                // broadcast arrived still gets it. If it is null, nothing is
                                // called.
                                if (listener != null) {
                                    listener.onActivateSuccess(isReferrer);
                                }
                            }
                        });
            }
        }
    }
}
