package app.reporting;

import android.content.Context;
import android.text.TextUtils;

import app.sdk.SdkClient;
import app.stats.ReportCallback;
import app.stats.StatsReporter;

import java.util.Random;

public class ClientIdReporter {
	public static int reportSampleRate;
	public static Random random = new Random(System.currentTimeMillis());

	public static void reportClientId(Context context, SdkClient aSDK, String adType) {
		// A missing client or an empty client ID sends nothing.
		if (aSDK == null) {
			return;
		}
		String clientID = aSDK.getClientID();
		if (TextUtils.isEmpty(clientID)) {
			return;
		}
		// only a random sample of calls is reported
		int randomNum = random.nextInt(100);
		// nextInt(100) gives 0 to 99, and values up to reportSampleRate pass. A rate of 0 sends
		// about 1% of calls, 9 about 10%, and 99 or more sends every call.
		if (randomNum > reportSampleRate) {
			return;
		}
		StatsReporter.putParam("id", clientID);
		StatsReporter.report(context, adType, String.valueOf(aSDK.getVersionCode()), clientID, new ReportCallback() {
			@Override
			public void handler(String aData) {
			}
		});
	}
}
