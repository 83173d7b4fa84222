package app.crashreport;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import app.crash.CrashHandler;
import app.crash.CrashHandler.HandleResult;
import app.crashcore.BaseCrashConfig;
import app.executor.BackgroundExecutor;
import app.http.HttpRequestTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.zalronor.crash.HeraStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The crash ("hera") reporter. init installs the uncaught-exception handler and sends the reports
 * kept from earlier runs; a crash or reportException asks every collector of the config
 * (decideResult), lets them fill a ReportStore, keeps the report as a JSON file under files/hera
 * and POSTs it to the config's server url. A report is deleted once the server took it (2xx);
 * otherwise it stays and goes with the next send.
 *
 * Collector answers: SKIP from any collector drops the report (nothing is kept or sent, a crash
 * goes on to the previous handler); EXIT sends the report and then ends the process itself instead
 * of handing the crash to the previous handler; CONTINUE sends and hands on.
 */
public final class CrashReporter {

    public static final String DIR = "hera";
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * How long a crash waits for its upload before the process goes down.
     */
    public static final long CRASH_UPLOAD_WAIT_MS = 5000;

    public static volatile BaseCrashConfig config;
    public static volatile Thread.UncaughtExceptionHandler previousHandler;
    public static final Object sendLock = new Object();
    public static final AtomicInteger sequence = new AtomicInteger();

    public static void init(BaseCrashConfig crashConfig) {
        config = crashConfig;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof UncaughtHandler)) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
        }
        debug(crashConfig, "init " + crashConfig.getAppPackageName());
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                sendPending(crashConfig);
            }
        });
    }

    /**
     * A caught (non-fatal) exception: the report is kept and sent in the background; EXIT does not
     * end the process here.
     */
    public static void reportException(Throwable t) {
        final BaseCrashConfig cfg = config;
        if (cfg == null || t == null) {
            return;
        }
        if (collect(cfg, Thread.currentThread(), t, false) != HandleResult.SKIP) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    sendPending(cfg);
                }
            });
        }
    }

    static final class UncaughtHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            HandleResult result = HandleResult.CONTINUE;
            final BaseCrashConfig cfg = config;
            if (cfg != null) {
                try {
                    result = collect(cfg, thread, throwable, true);
                    if (result != HandleResult.SKIP) {
                        // Off this thread: the main thread may not use the network.
                        Thread sender = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sendPending(cfg);
                            }
                        }, "hera-send");
                        sender.start();
                        sender.join(CRASH_UPLOAD_WAIT_MS);
                    }
                } catch (Throwable ignored) {
                    // the crash handling must not crash
                }
            }
            if (result == HandleResult.EXIT) {
                Process.killProcess(Process.myPid());
                return;
            }
            Thread.UncaughtExceptionHandler previous = previousHandler;
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }

    /**
     * Runs the collectors and keeps the report on disk; returns the decided result.
     */
    public static HandleResult collect(BaseCrashConfig cfg, Thread thread, Throwable throwable, boolean fatal) {
        HandleResult result = HandleResult.CONTINUE;
        List<CrashHandler> collectors = new ArrayList<>();
        for (CrashHandler collector : cfg.getAllCollectors()) {
            if (collector == null) {
                continue;
            }
            try {
                collector.onInit();
                HandleResult answer = collector.decideResult(thread, throwable);
                if (answer == HandleResult.SKIP) {
                    debug(cfg, "skipped by " + collector.getClass().getName());
                    return HandleResult.SKIP;
                }
                if (answer == HandleResult.EXIT) {
                    result = HandleResult.EXIT;
                }
                collectors.add(collector);
            } catch (Throwable t) {
                debug(cfg, "collector failed: " + t);
            }
        }
        File dir = getReportDir(cfg.getApplication());
        String id = System.currentTimeMillis() + "-" + Process.myPid() + "-" + sequence.incrementAndGet();
        ReportStore store = new ReportStore(new File(dir, id));
        store.setReportType(stackText(throwable, cfg.shouldCaptureChainException()), HeraStore.ReportType.BOTH);
        for (CrashHandler collector : collectors) {
            try {
                collector.report(store, thread, throwable);
            } catch (Throwable t) {
                debug(cfg, "collector failed: " + t);
            }
        }
        try {
            JSONObject report = toJson(cfg, store, thread, fatal);
            writeFile(new File(dir, id + ".json"), report.toString().getBytes(StandardCharsets.UTF_8));
            debug(cfg, "kept report " + id);
        } catch (Exception e) {
            debug(cfg, "report not kept: " + e);
        } finally {
            deleteTree(store.folder);
        }
        return result;
    }

    public static String stackText(Throwable throwable, boolean chain) {
        if (chain) {
            return android.util.Log.getStackTraceString(throwable);
        }
        StringBuilder sb = new StringBuilder(throwable.toString());
        for (StackTraceElement element : throwable.getStackTrace()) {
            sb.append("\n\tat ").append(element);
        }
        return sb.toString();
    }

    public static JSONObject toJson(BaseCrashConfig cfg, ReportStore store, Thread thread, boolean fatal)
            throws JSONException, IOException {
        JSONObject json = new JSONObject();
        json.put("package", cfg.getAppPackageName());
        json.put("label", cfg.getAppLabel());
        json.put("version_name", cfg.getAppVersionName());
        json.put("version_code", cfg.getVersionCode());
        json.put("client_id", cfg.getClientId());
        json.put("channel_id", cfg.getChannelId());
        json.put("process", cfg.getCurrentProcessName());
        json.put("timestamp", cfg.getTimestamp());
        json.put("thread", thread.getName());
        json.put("fatal", fatal);
        json.put("type", store.reportType.name());
        if (store.sendsStack()) {
            json.put("stack", store.stack);
        }
        if (store.sendsReport()) {
            JSONObject entries = new JSONObject();
            synchronized (store.entries) {
                for (Map.Entry<String, byte[]> e : store.entries.entrySet()) {
                    entries.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
                }
            }
            json.put("entries", entries);
            JSONObject files = new JSONObject();
            for (File f : store.listFiles()) {
                files.put(f.getName(), Base64.encodeToString(readFile(f), Base64.NO_WRAP));
            }
            json.put("files", files);
        }
        return json;
    }

    /**
     * Sends the kept reports, oldest first; stops at the first one the server does not take.
     */
    public static void sendPending(BaseCrashConfig cfg) {
        synchronized (sendLock) {
            String url = cfg.getServerUrl();
            File[] files = getReportDir(cfg.getApplication()).listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            if (TextUtils.isEmpty(url)) {
                debug(cfg, "no server url; reports kept");
                return;
            }
            Arrays.sort(files);
            for (File file : files) {
                if (!file.isFile() || !file.getName().endsWith(".json")) {
                    continue;
                }
                try {
                    Request request = new Request.Builder()
                            .url(url)
                            .post(RequestBody.create(readFile(file), JSON))
                            .build();
                    Response response = HttpRequestTask.client.newCall(request).execute();
                    try {
                        if (!response.isSuccessful()) {
                            debug(cfg, "server answered " + response.code() + "; reports kept");
                            return;
                        }
                    } finally {
                        response.close();
                    }
                    file.delete();
                    debug(cfg, "sent " + file.getName());
                } catch (Exception e) {
                    debug(cfg, "send failed: " + e + "; reports kept");
                    return;
                }
            }
        }
    }

    public static File getReportDir(Context context) {
        return new File(context.getFilesDir(), DIR);
    }

    static void debug(BaseCrashConfig cfg, String message) {
        if (cfg.isDebugEventEnable()) {
            CrashLogger.log(message);
        }
    }

    static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static void writeFile(File file, byte[] data) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
