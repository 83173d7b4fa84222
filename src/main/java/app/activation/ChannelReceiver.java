/*
 * Keeps the stored channel in line with the channel value held by TriggerConfig. register installs
 * one receiver for TriggerConfig.CHANNEL_ACTION and runs a check at once, and each broadcast
 * reruns the check on the Bolts background executor. correctionCount is both a registered flag (-1
 * means not yet) and a count of the corrections made.
 */
package app.activation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import bolts.Task;
import app.config2.SdkFacade;
import app.config4.AppChannelReader;
import app.config4.ChannelPrefs;
import app.logging.Log2;
import app.privacy.TriggerConfig;

public class ChannelReceiver extends BroadcastReceiver implements Runnable {
	public static int correctionCount = -1;

	/**
	 * Only the first call registers; the first check runs on the calling thread.
	 */
	public static void register() {
		if (correctionCount == -1) {
			correctionCount = 0;
			ChannelReceiver receiver = new ChannelReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(TriggerConfig.CHANNEL_ACTION);
			// From API 33 a dynamic receiver must say whether other apps may reach it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				SdkFacade.getContext2().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				SdkFacade.getContext2().registerReceiver(receiver, filter);
			}
			receiver.run();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		if (intent.getAction() == null) {
			return;
		}

		Task.BACKGROUND_EXECUTOR.execute(this);
	}

	@Override
	public void run() {
		String channel = TriggerConfig.getPrefString("channel", "");
		String installChannel = SdkFacade.getChannel();
		// Acts only when TriggerConfig holds a non-empty channel that differs from the install
		// channel. It logs the read, install and new channels, then persists the new one.
		if (!TextUtils.isEmpty(channel) && !channel.equals(installChannel)) {
			++correctionCount;
			Log2.trackEvent("correction", "update_ctl", AppChannelReader.readChannel(SdkFacade.getContext2()), installChannel, channel);
			ChannelPrefs.setChannel(channel);
		}
	}
}
