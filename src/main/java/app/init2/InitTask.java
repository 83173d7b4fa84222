/*
 * Starts the SDK on the calling thread. It prefetches OAID when allowed, registers the context,
 * starts the install-referrer fetch, notifies the config and reads the client id. It then
 * schedules the channel fetch on the bolts background executor and refreshes the activation
 * manager straight away, without waiting for that fetch.
 */
package app.init2;

import android.content.Context;
import android.os.Build;

import java.util.concurrent.Callable;

public class InitTask
		implements Runnable
{

	public InitTask()
	{
	}

	@Override
	public void run()
	{
		Context context = app.config2.SdkFacade.getContext2();

		// The OAID is requested only when the config allows it and the API level is 26 or higher;
		// its return value is discarded here.
		if ((app.activation.Manager.getInstance().getConfig().allowUploadOAID()) && (Build.VERSION.SDK_INT >= 26))
		{
			app.device.OaidHelper.getOaid();
		}
		app.startup.ContextRegistry.register(app.config2.SdkFacade.getContext2());
		app.referrer.InstallReferrerFetcher.start(context);
		app.activation.Manager.getInstance().getConfig().onInit();

		app.config2.SdkFacade.getClientId2();

		// The task's Boolean result is never read, so the refresh below can run before the channel
		// fetch has finished.
		bolts.Task.call(
				new Callable<Boolean>()
				{
					public Boolean fetchChannel()
							throws Exception
					{
						if (app.activation.Manager.getInstance().getConfig().allowCallShumeng())
						{
							app.shumeng.ShumengSdk.fetch(
									app.config2.SdkFacade.getContext2(),

									app.config2.SdkFacade.getClientId2(),

									app.config2.SdkFacade.getChannel()
							);

							app.channel.ChannelHelper.getChannel();
						}
						return Boolean.valueOf(true);
					}

					@Override
					public Boolean call()
							throws Exception
					{
						return fetchChannel();
					}
				}, bolts.Task.BACKGROUND_EXECUTOR
		);

		app.activation.Manager.getInstance().refresh();
	}
}
