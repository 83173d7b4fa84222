package org.brilaria.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.settings.SettingsFacade;
import app.standin.ActivationServer;
import app.worker.WorkScheduler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import shield.ShieldServer;
import stubs.cloud.CloudSyncServer;
import stubs.gdpr.GdprReportServer;
import stubs.hera.HeraServer;

/**
 * Starts the app as a person would: the manifest's launcher activity, its view tree, the log and a
 * screenshot (target/screenshots/launcher.png), then the same for the screen it opens (the ad test
 * screen, target/screenshots/next.png). The program's own Application start runs first, on the server
 * stand-ins the settings (configurations.prop) name. Skipped by plain `mvn test`; run it with
 * `mvn -B test -Dtest=ShowApp -Dsurefire.failIfNoSpecifiedTests=false [-Dcloud=folder] [-Dclick=view_id_name,...]`.
 * -Dcloud serves the folder's files as cloud files (CLOUD_FILE_URL; by default stubs/cloud) and starts
 * the Shield strategy server at its app_strategy.prop's shield_server_url; -Dclick clicks views of the
 * opened screen in turn, and a shown ad is saved as target/screenshots/ad.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ShowApp.DeviceApplication.class)
public class ShowApp {

    /** The program's Application as a device starts it: in a process named after the package (WorkManager runs work only there). */
    public static class DeviceApplication extends GameApplication {
        @Override
        protected void attachBaseContext(android.content.Context base) {
            super.attachBaseContext(base);
            getApplicationInfo().processName = getPackageName();
        }
    }

    static String cloud = System.getProperty("cloud", "stubs/cloud");
    static ActivationServer activation;
    static GdprReportServer gdpr;
    static ShieldServer shield;

    /** The server stand-ins, each on the port of its URL in configurations.prop, up before the program starts. */
    @BeforeClass
    public static void startServers() throws Exception {
        Properties urls = load(new File("src/main/assets/configurations.prop"));
        activation = new ActivationServer(port(urls, "REG_URL"), new URL(urls.getProperty("REG_URL")).getPath(), (byte) 100, (byte) 1).start();
        Map<String, String> attributes = new HashMap<>();
        Properties prop = load(new File("stubs/cloud/attributes.prop"));
        for (String key : prop.stringPropertyNames()) {
            attributes.put(key, prop.getProperty(key));
        }
        new CloudSyncServer(port(urls, "CLOUD_FILE_URL"), new File(cloud), attributes).start();
        new HeraServer(port(urls, "HERA_URL"), null).start();
        gdpr = new GdprReportServer(port(urls, "GDPR_REPORT_URL")).start();
        System.out.println("== stand-ins: activation " + urls.getProperty("REG_URL") + ", cloud " + urls.getProperty("CLOUD_FILE_URL")
                + " (" + cloud + ", attributes " + attributes + "), hera " + urls.getProperty("HERA_URL") + ", gdpr " + urls.getProperty("GDPR_REPORT_URL"));
        File strategy = new File(cloud, "app_strategy.prop");
        if (strategy.isFile()) {
            // the Shield strategy server at the shield_server_url of the cloud update
            shield = ShieldServer.start(port(load(strategy), "shield_server_url"), "stubs/shield/shield_data.json");
            System.out.println("== stand-in: shield " + shield.baseUrl());
        }
    }

    private static Properties load(File file) throws Exception {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }

    private static int port(Properties urls, String key) throws Exception {
        return new URL(urls.getProperty(key)).getPort();
    }

    @Test
    public void show() throws Exception {
        ShadowLog.stream = System.out;
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // the engine's status collector, which the SDK asks once the ad SDK has started
        com.sylatec.library.SylaTecSDK.setStatusCollector(statuses -> System.out.println("== status collector asked"));
        // the manifest's content providers (Robolectric does not start them itself)
        for (android.content.pm.ProviderInfo p : ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            System.out.println("== provider: " + p.name);
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class)).create(p.authority);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ctx.getPackageName());
        List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(main, 0);
        String name = found.get(0).activityInfo.name;
        main.setClassName(ctx, name);
        System.out.println("== launcher: " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        ShadowLooper.idleMainLooper();

        show(activity, "launcher");
        Activity screen = activity;
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("== opened: " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            screen = Robolectric.buildActivity(nextCls, next).setup().get();
            show(screen, "next");
        }
        if (shield != null) {
            // the cloud sync runs in the background; its update reaches the listeners on the main thread
            for (int i = 0; i < 1000 && !SettingsFacade.getFile("app_strategy.prop").isFile(); i++) {
                idle(10);
            }
            idle(200);
            System.out.println("== cloud app_strategy.prop: " + SettingsFacade.getFile("app_strategy.prop").isFile());
        }
        // the work that activation queued runs in the background
        WorkManager work = WorkScheduler.getWorkManager(ctx);
        List<WorkInfo> queued = work.getWorkInfosForUniqueWork("from_external").get();
        for (int i = 0; i < 500 && (queued.isEmpty() || !queued.get(0).getState().isFinished()); i++) {
            idle(10);
            queued = work.getWorkInfosForUniqueWork("from_external").get();
        }
        System.out.println("== activation requests: " + activation.requests + ", consent reports: " + gdpr.reports.size()
                + ", cloud attribute jaokkTn: " + SettingsFacade.getString("jaokkTn", "") + ", queued work: " + queued);

        String click = System.getProperty("click");
        if (click != null && !click.isEmpty()) {
            for (String view : click.split(",")) {
                int id = screen.getResources().getIdentifier(view, "id", ctx.getPackageName());
                System.out.println("== click " + view + ": " + screen.findViewById(id).performClick());
                idle(3000);
            }
            if (shield != null) {
                System.out.print("== Shield server asked:");
                for (String request : shield.requests) {
                    System.out.print(" " + request.substring(0, request.indexOf(' ')));
                }
                System.out.println();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
            if (dialog != null && dialog.isShowing()) {
                show(dialog.getWindow().getDecorView(), "ad");
            } else if (opened != null) {
                // an ad on a screen of its own (e.g. a Shield native on NativeToInterctivity)
                System.out.println("== opened: " + opened.getComponent().getClassName());
                show(Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get(), "ad");
            } else {
                show(screen, "clicked");
            }
        }
    }

    /** Runs the main looper for about ms milliseconds of real time (loads answer from other threads). */
    private static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 10; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        show(activity.getWindow().getDecorView(), name);
    }

    private static void show(View root, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        System.out.println("== view tree (" + name + ")");
        print(root, "");

        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("== screenshot: " + out.getAbsolutePath());
    }

    private static void print(View v, String indent) {
        String id = v.getId() > 0 ? " #" + safeName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toString(v.getId());
        }
    }
}
