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

import app.settings.SettingsFacade;

import com.sylatec.library.util.Configurations;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import shield.ShieldServer;
import stubs.cloud.CloudSyncServer;

/**
 * Starts the app as a person would: the manifest's launcher activity, its view tree, the log and a
 * screenshot (target/screenshots/launcher.png), then the same for the screen it opens (the ad test
 * screen, target/screenshots/next.png). The program's own Application start runs first. Skipped by plain `mvn test`; run it with
 * `mvn -B test -Dtest=ShowApp -Dsurefire.failIfNoSpecifiedTests=false [-Dcloud=folder] [-Dclick=view_id_name,...]`.
 * -Dcloud serves the folder's files as cloud files (CLOUD_FILE_URL) and starts the Shield strategy server
 * at its app_strategy.prop's shield_server_url; -Dclick clicks views of the opened screen in turn, and a
 * shown ad is saved as target/screenshots/ad.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = org.brilaria.game.GameApplication.class)
public class ShowApp {

    @Test
    public void show() throws Exception {
        ShadowLog.stream = System.out;
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        String cloud = System.getProperty("cloud");
        ShieldServer shield = null;
        if (cloud != null && !cloud.isEmpty()) {
            // the cloud file server (CLOUD_FILE_URL) with the folder's files, and the Shield strategy
            // server at the shield_server_url the folder's app_strategy.prop gives
            new CloudSyncServer(new URL(Configurations.get("CLOUD_FILE_URL")).getPort(), new File(cloud), null).start();
            Properties strategy = new Properties();
            try (FileInputStream in = new FileInputStream(new File(cloud, "app_strategy.prop"))) {
                strategy.load(in);
            }
            shield = ShieldServer.start(new URL(strategy.getProperty("shield_server_url")).getPort(), "stubs/shield/shield_data.json");
        }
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
        if (cloud != null && !cloud.isEmpty()) {
            // the cloud sync runs in the background; its update reaches the listeners on the main thread
            for (int i = 0; i < 1000 && !SettingsFacade.getFile("app_strategy.prop").isFile(); i++) {
                idle(10);
            }
            idle(200);
            System.out.println("== cloud app_strategy.prop: " + SettingsFacade.getFile("app_strategy.prop").isFile());
        }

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
