/*
 * Base for tasks that load data once, and that otherwise keep listening to a named
 * SharedPreferences file so a subclass can react to later changes. The load happens at once when
 * the data is already loaded, or else on a background thread. start2 uses the running flag to
 * guard against overlapping starts. registerListener and unregisterListener use the listening flag
 * to keep a single registration.
 */
package app.activation;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.config2.SdkFacade;

/**
 * <p/>
 * Android的一个后台任务
 *
 */
public abstract class BackgroundTask implements SharedPreferences.OnSharedPreferenceChangeListener {
	public volatile boolean running = false;
	public boolean listening = false;

	public abstract void prepare();

	public abstract String getPrefsName();

	public abstract boolean isLoaded();

	/** 启动时如果已经加载完成，会先执行本方法*/
	public void onPreload() {}

	/**
	 * Returns at once while a start is in progress. When isLoaded is already true, onPreload runs
	 * on the caller's thread and no thread is started.
	 */
	public final void start2() {
		if (running) {
			return;
		}
		running = true;

		if (isLoaded()) {
			onPreload();
			unregisterListener();
			running = false;
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs prepare at background priority; if the data is still missing afterwards,
				// the task listens for preference changes.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				prepare();
				if (isLoaded()) {
					unregisterListener();
				} else {
					registerListener();
				}
				running = false;
			}
		}).start();
	}

	public final void release() {
		unregisterListener();
	}

	public final void registerListener() {
		// The flag flips under the lock, so concurrent calls register only once; the preferences
		// call itself runs outside the lock. An empty name still sets the flag but registers
		// nothing.
		synchronized (this) {
			if (listening) {
				return;
			}
			listening = true;
		}
		String name = getPrefsName();
		if (!TextUtils.isEmpty(name)) {
			SharedPreferences prefs = SdkFacade.getContext2().getSharedPreferences(name, Context.MODE_PRIVATE);
			prefs.registerOnSharedPreferenceChangeListener(this);
		}
	}

	public final void unregisterListener() {
		synchronized (this) {
			if (!listening) {
				return;
			}
			listening = false;
		}
		String name = getPrefsName();
		if (!TextUtils.isEmpty(name)) {
			SharedPreferences prefs = SdkFacade.getContext2().getSharedPreferences(name, Context.MODE_PRIVATE);
			prefs.unregisterOnSharedPreferenceChangeListener(this);
		}
	}
}
