package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Process;

import app.config2.SdkFacade;
import app.crashreport.CrashReporter;

import com.sylatec.library.util.Configurations;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.zalronor.crash.HeraStore;

import java.io.File;
import java.io.FilenameFilter;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import stubs.hera.HeraServer;

@RunWith(RobolectricTestRunner.class)
public class CrashBootstrapTest {
    Application app;
    HeraServer server;
    Thread.UncaughtExceptionHandler saved;
    final List<Throwable> handedOn = new ArrayList<>();

    /** The program's config (SylaTecForeignProvider.initHera): the server url from Configurations. */
    static CrashConfig config() {
        return new CrashConfig() {
            @Override
            public String getServerUrl() {
                return Configurations.get("HERA_URL");
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkFacade.init(app);
        Configurations.init(app);
        server = new HeraServer(0, null).start();
        Configurations.values.setProperty("HERA_URL", server.url());
        saved = Thread.getDefaultUncaughtExceptionHandler();
        // the system's handler that a crash is handed on to
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOn.add(e);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(saved);
        CrashReporter.config = null;
        ShadowProcess.clearKilledProcesses();
    }

    String[] kept() {
        String[] names = CrashReporter.getReportDir(app).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".json");
            }
        });
        return names == null ? new String[0] : names;
    }

    void awaitReports(int count) throws InterruptedException {
        for (int i = 0; i < 100 && server.reports.size() < count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, server.reports.size());
    }

    /** Init with HERA_URL, then a Unity exception reported as SylaTecForeignSDK does reaches the server. */
    @Test
    public void reportExceptionReachesTheHeraServer() throws Exception {
        CrashConfig config = config();
        config.mXAlexDebugEventEnable = true;
        CrashBootstrap.setupLog(app, true);
        CrashBootstrap.init(app, config);
        CrashBootstrap.reportException(new RuntimeException("logString=boom", new IllegalStateException("inner")));

        awaitReports(1);
        JSONObject report = server.reports.get(0);
        assertEquals(app.getPackageName(), report.getString("package"));
        assertFalse(report.getBoolean("fatal"));
        String stack = report.getString("stack");
        assertTrue(stack.contains("logString=boom") && stack.contains("Caused by") && stack.contains("inner"));
        JSONObject entries = report.getJSONObject("entries");
        assertTrue(entries.has("basic_info") && entries.has("client_id") && entries.has("display"));
        assertTrue(report.getJSONObject("files").has("xlog"));
        CrashReporter.sendPending(config);
        assertEquals(0, kept().length);
    }

    /** Server down: the report is kept on disk and goes out with the next init; an empty URL keeps it too. */
    @Test
    public void reportIsKeptWhileTheServerIsDown() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        Configurations.values.setProperty("HERA_URL", "http://127.0.0.1:" + closedPort + "/hera");
        CrashConfig config = config();
        CrashBootstrap.init(app, config);
        CrashBootstrap.reportException(new RuntimeException("offline"));
        CrashReporter.sendPending(config);
        assertEquals(1, kept().length);

        Configurations.values.setProperty("HERA_URL", "");
        CrashReporter.sendPending(config);
        assertEquals(1, kept().length);

        Configurations.values.setProperty("HERA_URL", server.url());
        CrashBootstrap.init(app, config);
        awaitReports(1);
        assertTrue(server.reports.get(0).getString("stack").contains("offline"));
        CrashReporter.sendPending(config);
        assertEquals(0, kept().length);
    }

    /** Uncaught crash: a listener that handles it SKIPs (nothing kept, handed on); a collector's EXIT sends and ends the process. */
    @Test
    public void collectorsDecideSkipOrExit() throws Exception {
        CrashConfig config = config();
        CrashBootstrap.init(app, config);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        final List<String> calls = new ArrayList<>();
        config.registerHeraCrashListener(new CrashListener() {
            @Override
            public boolean onCrash(Thread thread, Throwable throwable) {
                calls.add("crash");
                return "handled".equals(throwable.getMessage());
            }

            @Override
            public void onCleanup() {
                calls.add("cleanup");
            }
        });

        RuntimeException handled = new RuntimeException("handled");
        handler.uncaughtException(Thread.currentThread(), handled);
        assertEquals(0, kept().length);
        assertEquals(0, server.reports.size());
        assertEquals(1, handedOn.size());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        config.addCustomCollector(new CrashHandler() {
            @Override
            public HandleResult decideResult(Thread crashThread, Throwable throwable) {
                return HandleResult.EXIT;
            }

            @Override
            public void report(HeraStore heraStore, Thread currentThread, Throwable throwable) {
                heraStore.getStreamStore().writeString("custom", "state");
            }
        });
        handler.uncaughtException(Thread.currentThread(), new RuntimeException("fatal"));
        awaitReports(1);
        JSONObject report = server.reports.get(0);
        assertTrue(report.getBoolean("fatal"));
        assertEquals("state", report.getJSONObject("entries").getString("custom"));
        assertEquals(1, handedOn.size());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("[crash, crash, cleanup]", calls.toString());
    }
}
