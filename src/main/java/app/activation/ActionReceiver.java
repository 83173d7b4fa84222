/*
 * Turns system broadcasts and internal action names into queued activation requests on one
 * background thread. The constructor starts a HandlerThread, builds an ActionHandler on its looper
 * and registers this receiver with a Handler on the same looper. As a result, onReceive, the
 * runnables posted by dispatchAction and handleMessage all run on that one thread, and they share
 * lastTriggerTime and connectivityCount without locking. dispatchAction maps an action name to a
 * message code and a priority, dropping pending duplicates, and ActionHandler hands each
 * recognised message to Manager.runAction.
 */
package app.activation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.config2.SdkFacade;
import app.config4.ChannelPrefs;
import app.net.ChannelRegistry;

import java.util.concurrent.TimeUnit;

/**
 * <p/>
 * 接收广播并在后台线程中分发激活操作
 *
 */
public class ActionReceiver extends BroadcastReceiver {
	/**
	 * Time of the last dispatch in ms; zero lets the next broadcast pass the 30-second throttle in
	 * onReceive.
	 */
	public long lastTriggerTime = 0;
	/**
	 * Count of connectivity broadcasts that reported a network; -1 until the first connectivity
	 * broadcast arrives.
	 */
	public int connectivityCount = -1;
	public HandlerThread thread;
	public ActionHandler handler;

	public ActionReceiver() {
		thread = new HandlerThread("");
		thread.start();
		handler = new ActionHandler(thread.getLooper());
		handler.sendEmptyMessageDelayed(6, 20000);
		// Queues the start action on the handler thread before registration, so it is ahead of any
		// broadcast delivered after registerReceiver.
		dispatchAction("init_start_bn");

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Actions.connectivityAction);
		intentFilter.addAction("");
		intentFilter.addAction("");
		// From API 33 a dynamic receiver must say whether other apps may reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Passing a Handler on the worker looper makes onReceive run on that thread instead of
			// the main thread.
			SdkFacade.getContext2().registerReceiver(this, intentFilter, null, new Handler(thread.getLooper()), Context.RECEIVER_NOT_EXPORTED);
		} else {
			SdkFacade.getContext2().registerReceiver(this, intentFilter, null, new Handler(thread.getLooper()));
		}
	}

	/**
	 * Posts the mapping to the handler thread, so callers on any thread go through one queue. Most
	 * branches remove the pending retry (code 2) and any pending copy of their own code before
	 * sending, so at most one request of each kind waits.
	 */
	public void dispatchAction(final String action) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				lastTriggerTime = System.currentTimeMillis();
				if ("init_start_bn".equals(action)) {
					if (!SdkFacade.isDebugMode()) {
						handler.removeMessages(1);
						handler.removeMessages(2);
						// arg1 21 makes handleMessage call runAction with false; sending at the
						// front of the queue puts the start ahead of any waiting request.
						Message message = handler.obtainMessage(1, 21, 0, "start");
						handler.sendMessageAtFrontOfQueue(message);
					} else {
						// In debug mode no start is sent, and the throttle is cleared so the next
						// broadcast dispatches at once.
						lastTriggerTime = 0;
					}
				} else if ("referrer_api_bn".equals(action) || "referrer_bn".equals(action)) {
					handler.removeMessages(2);
					handler.removeMessages(ActionHandler.BOOT_REFERRER);
					Message message = handler.obtainMessage(ActionHandler.BOOT_REFERRER, ActionHandler.PRIORITY_ISSUE_HIGH_LEVEL, 0, "referrer");
					handler.sendMessage(message);
				} else if ("custom_bn".equals(action)) {
					// A stored status of 2 suppresses custom requests. An already pending code 8
					// is kept rather than replaced, so it keeps its original timing.
					if (ChannelPrefs.getLong("nrf_act_custom_sta", 0L) != 2) {
						handler.removeMessages(2);
						if (!handler.hasMessages(8)) {
							Message message = handler.obtainMessage(
									ActionHandler.BOOT_CUSTOM,
									ActionHandler.PRIORITY_ISSUE_HIGH_LEVEL,
									0,
									"custom");
							handler.sendMessage(message);
						}
					}
				} else if ("shumeng_poll_bn".equals(action)) {
					handler.removeMessages(2);
					handler.removeMessages(4);
					Message message = handler.obtainMessage(
							ActionHandler.BOOT_SHUMENG_POLL,
							ActionHandler.PRIORITY_ISSUE_HIGH_LEVEL,
							0,
							"shumeng");
					handler.sendMessage(message);
				} else if ("adid_poll_bn".equals(action)) {
					handler.removeMessages(2);
					handler.removeMessages(9);
					Message message = handler.obtainMessage(
							ActionHandler.BOOT_ADID_POLL,
							ActionHandler.PRIORITY_ISSUE_HIGH_LEVEL,
							0,
							"adid");
					handler.sendMessage(message);
				} else if (Actions.deviceAction.equals(action)) {
					handler.removeMessages(2);
					handler.removeMessages(5);
					Message message = handler.obtainMessage(
							ActionHandler.BOOT_DEVICE_POLL,
							ActionHandler.PRIORITY_ISSUE_HIGH_LEVEL,
							0,
							"device");
					handler.sendMessage(message);
				} else if ("net_connectivity_bn".equals(action)
						|| "main_activity_start_bn".equals(action)
						|| "reg_success".equals(action)) {
					// Priority starts at 21. Example: in debug mode with no positive stored value
					// it becomes 0 (PRIORITY_MISC), so no retry is queued. A positive stored value
					// gives 20, which runAction receives as true.
					int msgFlag = ActionHandler.PRIORITY_HIGHEST_LEVEL;
					// Status 1 with no custom request pending takes precedence over the retry, and
					// the custom request is sent after 150 ms.
					if (ChannelPrefs.getLong("nrf_act_custom_sta", 0L) == 1
							&& !handler.hasMessages(8)) {
						Message message = handler.obtainMessage(
								ActionHandler.BOOT_CUSTOM,
								ActionHandler.PRIORITY_ISSUE_HIGH_LEVEL,
								0,
								"custom");
						handler.sendMessageDelayed(message, 150);
					} else {
						if (ChannelPrefs.getLong("", 0L) > 0) {
							msgFlag = ActionHandler.PRIORITY_ISSUE_HIGH_LEVEL;
						} else if (SdkFacade.isDebugMode()) {
							msgFlag = ActionHandler.PRIORITY_MISC;
						}

						if (msgFlag != 0) {
							handler.removeMessages(2);
							Message message = handler.obtainMessage(ActionHandler.BOOT_RETRY, msgFlag, 0, "retry");
							// The 1-second delay, together with the earlier removal of code 2,
							// collapses a burst of these actions into one retry.
							handler.sendMessageDelayed(message, 1000);
						}
					}
				}
			}
		});
	}

	/**
	 * Runs on the handler thread. Null intents and null actions are ignored; connectivity and
	 * activity-start broadcasts must pass a 30-second throttle before dispatch.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (action == null) {
			return;
		}

		if (action.equals("")) {
			dispatchAction("custom_bn");
			return;
		}

		String actionToSend = null;
		if (action.equals(Actions.connectivityAction)) {
			boolean connected = ChannelRegistry.isNetworkAvailable(context);
			// The first connectivity broadcast moves the counter off -1, even when it reports no
			// network.
			if (connectivityCount == -1) {
				connectivityCount = 0;
			}
			if (!connected) {
				return;
			}
			++connectivityCount;
			// The 2nd to 4th connected events reset the throttle, so they always dispatch; the 1st
			// and the 5th onward are throttled. Example: lastTriggerTime 10 s ago and count 3
			// resets it to 0, the delay becomes huge, and the action is dispatched.
			if (connectivityCount > 1 && connectivityCount < 5) {
				lastTriggerTime = 0;
			}
			actionToSend = "net_connectivity_bn";
		}

		if (action.equals("")) {
			handler.fromUser = true;
			actionToSend = "main_activity_start_bn";
		}

		if (actionToSend != null) {
			long delay = System.currentTimeMillis() - lastTriggerTime;
			// A negative delay means the clock moved back, so the action is dispatched instead of
			// waiting.
			if (delay < 0 || delay >= TimeUnit.SECONDS.toMillis(30)) {
				lastTriggerTime = System.currentTimeMillis();
				dispatchAction(actionToSend);
			}
		}
	}

	/**
	 * Runs on the receiver's HandlerThread. The BOOT_ constants are message what values, and arg1
	 * carries 20 or 21.
	 */
	public static class ActionHandler extends Handler {

		static final int PRIORITY_ISSUE_HIGH_LEVEL = 20;
		static final int PRIORITY_HIGHEST_LEVEL = 21;
		static final int PRIORITY_MISC = 0;
		static final int BOOT_RETRY = 2;
		static final int BOOT_REFERRER = 3;
		static final int BOOT_SHUMENG_POLL = 4;
		static final int BOOT_DEVICE_POLL = 5;
		static final int BOOT_CUSTOM = 8;
		static final int BOOT_ADID_POLL = 9;
		public boolean fromUser;

		public ActionHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 || msg.what == 2 || msg.what == 3 || msg.what == 4
					|| msg.what == 5 || msg.what == 8 || msg.what == 9) {
				// Codes other than 1, 2, 3, 4, 5, 8 and 9 are ignored. msg.obj must be a String,
				// which is used as the action name, and only arg1 20 yields true.
				Manager.getInstance().runAction((String) msg.obj, msg.arg1 == ActionHandler.PRIORITY_ISSUE_HIGH_LEVEL ? true : false);
			}
		}
	}
}
