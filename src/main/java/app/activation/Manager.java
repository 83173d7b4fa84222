package app.activation;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.adjust.AdjustInit;
import bolts.Continuation;
import bolts.Task;
import app.channel.ChannelLists;
import app.config2.SdkFacade;
import app.device.OaidHelper;
import app.device2.BaseDeviceConfig;
import app.device2.DeviceConfig;
import app.device3.AdIdStore;
import app.device3.DeviceIdentity;
import app.device3.Sdk;
import app.init2.ActivationTask;
import app.init2.InitTask;
import app.logging.Log2;
import app.net.ChannelRegistry;
import app.privacy.TriggerConfig;
import app.referrer.ActivationReceiver;
import app.sdkinit.SdkInitializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p/>
 * 可以进行激活操作的实例类
 *
 */
public class Manager {
	public static final Manager INSTANCE = new Manager();
	public final Class<?>[] taskClasses;

	public static Manager getInstance() {
		return INSTANCE;
	}

	public ExecutorService executor = Executors.newSingleThreadExecutor();
	public DeviceConfig config;
	public boolean initialized = false;
	public ActionReceiver receiver;
	public List<BackgroundTask> tasks = new ArrayList<BackgroundTask>();

	public Manager() {
		if (SdkFacade.isDebugBuild()) {
			taskClasses = new Class[]{
					AdIdWaiter.class,
					ShumengIdWaiter.class,
					DeviceIdWaiter.class
			};
		} else {
			taskClasses = new Class[]{
					ShumengIdWaiter.class,
					DeviceIdWaiter.class
			};
		}
	}

	public void init(DeviceConfig config) {
		synchronized (this) {
			if (initialized) {
				return;
			}
			this.config = config;
			initialized = true;
		}
		Task<Boolean> initTask = Task.call(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				Context context = SdkFacade.getContext2();

				if (!AdIdStore.isAdIdCheckNeeded()) {
					new Sdk(context).init();
				}
				ActivationReceiver.register(context);

				if (Manager.this.config.allowUploadOAID() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					OaidHelper.getOaid();
				}

				if (Manager.this.config.allowUploadPhoneId()) {
					ChannelLists.createSourceList();
				}

				if (Manager.this.config.allowUploadMacOrMcc()) {
					ChannelRegistry.collectNetworkInfo();
					DeviceIdentity.collectMac(context);
					DeviceIdentity.collectMcc(context);
				}

				SdkInitializer.getInstance().init(context, Collections.emptyMap(), null);
				return true;
			}
		}, Task.BACKGROUND_EXECUTOR);

		// 初始化完成后在UI线程处理
		initTask.continueWith(new Continuation<Boolean, Object>() {
			@Override
			public Object then(Task<Boolean> task) throws Exception {
				if (SdkFacade.isAutoTrack() && config instanceof BaseDeviceConfig) {
					((BaseDeviceConfig) config).createUiThrowable();
				}
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);

		if (SdkFacade.isAutoTrack()) {
			this.executor.execute(new InitTask());
		}
		AdjustInit.setup(config.enableControlAdjust(), config.enableVpn(), config.getMccBlackList());
	}

	public DeviceConfig getConfig() {
		return INSTANCE.config;
	}

	public void runAction(final String actionName, final boolean fromUser) {
		executor.execute(new ActivationTask(actionName, fromUser));
	}

	/** 准备广播接收，延迟后注册渠道监听并加载后台任务*/
	public void refresh() {
		prepareReceiver();
		Task.delay(500L).continueWith(new Continuation<Void, Object>() {
			@Override
			public Object then(Task<Void> task) throws Exception {
				ChannelReceiver.register();
				TriggerConfig.setExecutor(executor);
				TriggerConfig.onAppEvent(config);
				reloadTasks();
				return null;
			}
		}, Task.BACKGROUND_EXECUTOR);
	}

	/** 初始化手机相关信息*/
	public synchronized void reloadTasks() {
		for (int i = tasks.size() - 1; i >= 0; i--) {
			BackgroundTask task = tasks.remove(i);
			task.release();
		}

		// 后台收集手机一些信息
		for (int i = 0; i < taskClasses.length; i++) {
			Class<?> clazz = taskClasses[i];
			// 设备信息读取需要授权
			if (clazz.getName().equals(DeviceIdWaiter.class.getName()) && !getConfig().allowUploadPhoneId()) {
				continue;
			}
			try {
				tasks.add((BackgroundTask) clazz.newInstance());
			} catch (Exception ex) {
			}
		}
		for (BackgroundTask task : tasks) {
			task.start2();
		}
	}

	public void handleAction(String actionName) {
		if (receiver != null) {
			receiver.dispatchAction(actionName);
		}
	}

	public final void prepareReceiver() {
		if (SdkFacade.isDebugMode() && !SdkFacade.isCrashTracking()) {
			return;
		}
		receiver = new ActionReceiver();
	}

	public static void sendActionOrDefer(final String action) {
		if (getInstance().receiver == null) {
			Task.delay(3000L).continueWith(new Continuation<Void, Object>() {
				@Override
				public Object then(Task<Void> task) throws Exception {
					broadcastAction(action);
					return null;
				}
			});
		} else {
			broadcastAction(action);
		}
	}

	public static void broadcastAction(String action) {
		Context context = SdkFacade.getContext2();
		Log2.trackAction(context, action);

		Intent intent = new Intent("");
		intent.putExtra("extra_action_name", action);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
