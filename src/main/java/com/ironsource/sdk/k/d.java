/*
 * Runs file downloads on background threads into a "temp" folder under a named cache directory,
 * with connection and read timeouts read from a JSON config. One shared instance is kept in the
 * static field e; the synchronized factory creates it and a() clears it. The constructor deletes
 * and recreates the temp folder, so whatever it held is gone once an instance is built. Each
 * download is wrapped in a DownloadTask, run by a DownloadWorker on a new Thread, and reports to a
 * Handler. The two-argument a(...) starts that thread and keeps it for b(), while the
 * five-argument a(...) only builds it.
 */
package com.ironsource.sdk.k;

import android.os.Handler;

import app.download.DownloadTask;
import app.download.DownloadWorker;

import com.ironsource.environment.e.a;
import com.ironsource.sdk.utils.IronSourceStorageUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class d {

    public static d e;

    public final String b;
    public final JSONObject c;
    public Thread d;
    public c a;

    public d(String cacheName, a environment, JSONObject config) {
        this.b = cacheName;
	this.a = new c(com.ironsource.environment.e.a.a());
        this.c = config;
        // The temporary folder starts out empty.
        IronSourceStorageUtils.deleteFolder(c());
        IronSourceStorageUtils.makeDir(c());
    }

    /**
     * Lazy singleton: the arguments are used only on the first call, and later calls return the
     * existing instance and ignore them.
     */
    public static synchronized d a(String cacheName, a environment, JSONObject config) {
        d downloader;
        synchronized (d.class) {
            downloader = e;
            if (downloader == null) {
                downloader = new d(cacheName, environment, config);
                e = downloader;
            }
        }
        return downloader;
    }

    public final void a(com.ironsource.sdk.h.c request, String url) {
        // Timeouts are stored in seconds, default to 5, and are converted to milliseconds below,
        // so 5 becomes 5000.
        int optInt = this.c.optInt("connectionTimeout", 5);
        int optInt2 = this.c.optInt("readTimeout", 5);

	    Handler handler = this.a;
        Thread thread = b(new DownloadTask(request, url, (int) TimeUnit.SECONDS.toMillis((long) optInt), (int) TimeUnit.SECONDS.toMillis((long) optInt2), c()), handler);
        // Only the most recent thread is kept, so b() reports on the last download started here.
        this.d = thread;
        thread.start();
    }

    public static Thread b(DownloadTask task, Handler handler) {
        DownloadWorker worker = new DownloadWorker(task, handler);
        return new Thread(worker);
    }

    // Non-positive timeouts fall back to the configured values.
    public Thread a(com.ironsource.sdk.h.c request, String url, int i, int i2, Handler handler) {
        if (i <= 0) {
            i = this.c.optInt("connectionTimeout", 5);
        }
        if (i2 <= 0) {
            i2 = this.c.optInt("readTimeout", 5);
        }
	// The thread is returned unstarted and is not stored in d, so b() does not track downloads
	// built this way.
	return b(new DownloadTask(request, url, (int) TimeUnit.SECONDS.toMillis((long) i), (int) TimeUnit.SECONDS.toMillis((long) i2), c()), handler);
    }

    public final boolean b() {
        Thread thread = this.d;
        return thread != null && thread.isAlive();
    }

    /**
     * Clearing e lets the next factory call build a fresh instance; the null check means a second
     * call leaves the handler untouched.
     */
    public final synchronized void a() {
        e = null;
        c handler = this.a;
        if (handler != null) {
	    handler.a = null;
            this.a = null;
        }
    }

    /**
     * The path is rebuilt from the cache name on every call rather than stored.
     */
    public final String c() {
        return IronSourceStorageUtils.buildAbsolutePathToDirInCache(this.b, "temp");
    }
}
