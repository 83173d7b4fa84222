/*
 * Runs one activation request for a trigger action, passed in as a string, and records the
 * outcome. run first pauses briefly for device identifiers in waitForDeviceIds. It then sends the
 * request through requestActivation, but only below 30 successes and only if the task is forced or
 * debug mode is off. Finally handleResult updates persisted counters from the status code: 1 means
 * not attempted, 2 means attempted without a usable response, and 3 means success. successCount is
 * static, so every task in the process shares it. Response bodies are decoded by the nested
 * ActivationParser.
 */
package app.init2;

import android.content.Context;
import android.text.TextUtils;

import app.model.DeviceInfoHolder;
import app.model.DeviceInfo;
import app.config4.ChannelPrefs;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ActivationTask
		implements Runnable
{
	/**
	 * Shared by every task in the process; run sends no more requests once this reaches 30.
	 */
	public static int successCount;

	public final String action;
	public final boolean forced;

	public ActivationTask(String paramString, boolean paramBoolean)
	{
		action = paramString;
		forced = paramBoolean;
	}

	// Counts forced registration attempts, then gives device identifiers a moment to become available
	public final void waitForDeviceIds()
	{
		// For a forced task from one of these four actions, the stored counter is raised by one
		// and clamped: a non-positive result becomes 1 and anything above 4 becomes 3. For
		// example, a stored 4 gives 5, which is saved as 3; handleResult lowers the same key on
		// success.
		if ((forced) && ((action.equals("referrer")) || (action.equals("shumeng")) || (action.equals("adid")) ||
		                 (action.equals("device"))))
		{
			long failCount = app.config4.ChannelPrefs.getLong("nrf_act_alw_fe_reg", 0L) + 1L;
			if (failCount <= 0L)
			{
				failCount = 1L;
			}
			else if (failCount > 4L)
			{
				failCount = 3L;
			}
			app.config4.ChannelPrefs.putLong("nrf_act_alw_fe_reg", failCount);
		}

		app.channel.ChannelResolver.checkPendingChannel();
		// Overseas configs wait for the device-id SDK only when its id is still empty. Other
		// configs wait for OAID, and only when uploading it is allowed. The 300 ms sleep is a
		// fixed pause, not a wait for the value to arrive.
		if (app.activation.Manager.getInstance().getConfig().iSOverseas())
		{
			if (TextUtils.isEmpty(app.device3.Sdk.deviceId))
			{
				new app.device3.Sdk(app.config2.SdkFacade.getContext2()).start();
				try
				{
					Thread.sleep(300L);
				}
				catch (Exception ex){}
			}
		}
		else
		{
			// The ternary yields 0 when the action is neither "start" nor "custom", so only those
			// two actions skip the OAID pause.
			if ((((!"start".equals(action)) && (!"custom".equals(action))) ? 0 : 1) == 0)
			{
				if ((app.activation.Manager.getInstance().getConfig().allowUploadOAID()) &&
				    (TextUtils.isEmpty(app.device.OaidHelper.getOaid())))
				{
					try
					{
						Thread.sleep(300L);
					}
					catch (Exception ex) {}
				}
			}
		}
	}

	/**
	 * Code 3 counts a success, lowers the forced counter, marks a custom action as state 2,
	 * broadcasts the activation and triggers external work. Code 2 marks a custom action as state
	 * 1 only when no state is stored yet, so an earlier success is never overwritten. Code 1 and
	 * any other value change nothing.
	 */
	public final void handleResult(int paramInt)
	{
		switch (paramInt)
		{
		case 3:
			successCount += 1;
			if ((forced) && (!action.equals("custom")))
			{
				long l = app.config4.ChannelPrefs.getLong("nrf_act_alw_fe_reg", 0L) - 1L;
				// The lowered value is saved as is when it is at most 4, otherwise as 3, so it can
				// fall below zero. A stored 0 gives -1, and the next forced attempt in
				// waitForDeviceIds turns -1 + 1 = 0 into 1.
				app.config4.ChannelPrefs.putLong("nrf_act_alw_fe_reg", l <= 4L ? l : 3L);
			}

			if (action.equals("custom"))
			{
				app.config4.ChannelPrefs.putLong("nrf_act_custom_sta", 2L);
			}

			app.referrer.ActivationReceiver.sendActivateBroadcast(
					app.config2.SdkFacade.getContext2(),

					action
			);

			app.privacy.TriggerConfig.triggerExternalWork();
			break;
		case 2:
			if ((action.equals("custom")) && (app.config4.ChannelPrefs.getLong("nrf_act_custom_sta", 0L) == 0L))
			{
				app.config4.ChannelPrefs.putLong("nrf_act_custom_sta", 1L);
			}
			break;
		}
	}

	/**
	 * Builds the HTTP request for this action and reads the body with ActivationParser. The result
	 * is 3 only when the response code is 0 and data is non-null, and only after the token,
	 * first-install time, debug type and channel settings are persisted. In every other case it
	 * stays 2.
	 */
	public final int requestActivation()
	{
		Context mContext = app.config2.SdkFacade.getContext2();

		app.http.HttpRequestTask<app.api.Response> activationTask;
		app.http.HttpResult<app.api.Response> activationResult;

		int result = 2;

		activationTask = new app.http.HttpRequestTask(
				 mContext,
				 new app.api.Request(mContext,

				        action
				),
				 new ActivationParser(mContext)
		);

		activationResult = activationTask.execute();

		if (activationResult.code == 0 && activationResult.data != null)
		{
			app.api.Response response = (app.api.Response) activationResult.data;

			ChannelPrefs.setToken(response.token);

			// The first-install time is written only once: a positive local value is never
			// replaced.
			if ((response.firstTime > 0L) && (ChannelPrefs.getFirstTime() <= 0L))
			{
				ChannelPrefs.setFirstTime(response.firstTime);
			}

			if (app.config2.SdkFacade.isDebugBuild())
			{
				if (response.type == 1)
				{
					ChannelPrefs.setType(1);
					app.logging.Log2.logEvent(1, action);
				}
				else if (response.type == 0)
				{
					ChannelPrefs.setType(0);
					app.logging.Log2.logEvent(0, action);
				}
			}

			app.channel.ChannelHelper.updateActivatedChannel(
					mContext, response.activatedChannel,

					action
			);

			app.channel.ChannelHelper.applyChannelSettings(

					response.channel, response.subChannel, response.isEnabled()
			);

			result = 3;
		}

		return result;
	}

	@Override
	public void run()
	{
		app.logging.Log2.log("AARTS_s_" + action);

		waitForDeviceIds();

		app.logging.Log2.log("ONPP_e_" + action);

		int result = 1;

		// When this check fails the result stays 1, which handleResult ignores.
		if ((successCount < 30) && ((forced) || (!app.config2.SdkFacade.isDebugMode())))
		{
			result = requestActivation();
			app.logging.Log2.log("ODRQ_e_" + action);
		}

		app.logging.Log2.log("OEQ_s_" + action);

		handleResult(result);

		app.logging.Log2.log("OEQ_e_" + action);
	}

	/**
	 * Decodes activation responses into app.api.Response after readHeader discards a two-byte
	 * short that precedes the body.
	 */
	public static class ActivationParser
			extends app.parse.BaseResponseParser
	{
		public ActivationParser(Context paramContext)
		{
			super(paramContext);
		}

		@Override
		public Object decode(ByteBuffer data)
		{
			return parse(data);
		}

		@Override
		public void readHeader(okio.BufferedSource stream)
				throws IOException
		{
			stream.readShort();
		}

		/**
		 * Returns null when the buffer yields no holder or the holder has no info.
		 * requestActivation then sees null data and reports 2.
		 */
		public app.api.Response parse(ByteBuffer data)
		{
			DeviceInfoHolder holder = DeviceInfoHolder.fromBuffer(data);

			if (holder == null)
			{
				return null;
			}
			DeviceInfo info = holder.getInfo();

			if (info != null)
			{
				return new app.api.Response(
						info.getChannel(), info.getToken(), info.getSubChannel(),
						info.getFirstTime(), info.getAdType(), info.getAdId(),
						info.getRegion(), info.getCountry(), info.getDeviceModel(),
						info.getOsVersion(), info.getImei(), info.getMacAddress(),
						info.getAndroidId(), info.getBrand(), info.getScreen(),
						info.getCarrier(), info.getNetwork(), info.getLanguage(),
						info.getTimeZone()
				);
			}
			return null;
		}
	}
}
