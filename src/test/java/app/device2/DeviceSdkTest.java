package app.device2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Build;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.activation.Manager;
import app.admanager.AdManager;
import app.api.Request;
import app.config2.SdkFacade;
import app.config4.ChannelPrefs;
import app.prefs.PrefsUtils;
import app.referrer.ActivationReceiver;
import app.privacy.TriggerConfig;
import app.sdkinit.SdkInitializer;
import app.standin.ActivationServer;

import com.sylatec.library.util.Configurations;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DeviceSdkTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivationServer server;

    @Before
    public void setUp() throws Exception {
        SdkFacade.init(app);
        Request request = new Request(app, "start");
        server = new ActivationServer(0, "/register", request.getRequestCode(), request.getMessageType()).start();
        Configurations.values.setProperty("REG_URL", server.url("/register"));
        // WorkManager for this test only (an app starts it through androidx.startup, whose manifest entry is not merged here)
        androidx.work.Configuration config = new androidx.work.Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
    }

    @After
    public void tearDown() {
        server.stop();
        Configurations.values.remove("REG_URL");
        WorkManagerImpl.setDelegate(null);
        // Manager's init calls the ad SDK's initializer with no entries (a no-op in the program,
        // where AdSdkStarter has run first); let the ad tests of this sandbox start it with theirs
        SdkInitializer.instance = null;
        AdManager.instance = null;
    }

    static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Activate starts Manager, which activates the device at the server and tells the callback. */
    @Test
    public void activateRegistersTheDeviceAndTellsTheCallback() throws Exception {
        final List<Boolean> told = Collections.synchronizedList(new ArrayList<Boolean>());
        DeviceSdk.addCallback(new ActivateCallback() {
            @Override
            public void onActivateSuccess(boolean isReferrer) {
                told.add(isReferrer);
            }
        });
        // as BaseSylaTecProvider.initTracking configures it
        DeviceSdk.activate(new DefaultDeviceConfig() {
            @Override
            public String getActivateServerHost() {
                return Configurations.get("REG_URL");
            }

            @Override
            public String getActivateServerPath() {
                return "";
            }
        });

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !told.isEmpty();
            }
        });
        assertEquals(Collections.singletonList(false), told);
        assertEquals(1, server.requests);
        assertFalse(ChannelPrefs.getToken().isEmpty());
        assertTrue(ChannelPrefs.getFirstTime() > 0);
        // the pollers are armed (and the channel receiver registered) once the receiver is ready
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Manager.getInstance().tasks.isEmpty();
            }
        });

        // a new channel in the cloud config, announced by broadcast, corrects the stored channel
        PrefsUtils.getPreferences(app, "loki_kws_pref").edit().putString("channel", "store_x").commit();
        app.sendBroadcast(new Intent(TriggerConfig.CHANNEL_ACTION).setPackage(app.getPackageName()));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "store_x".equals(ChannelPrefs.getChannel());
            }
        });

        // the main screen (MainActivity.onStart, Init): reset broadcasts the main-start action at
        // once now that Manager listens, init queues a retry a second later; each activates again
        DeviceSdk.reset();
        awaitRequests(2);
        DeviceSdk.init();
        shadowOf(Manager.getInstance().receiver.thread.getLooper()).idleFor(Duration.ofSeconds(1));
        awaitRequests(3);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return told.size() == 3;
            }
        });
    }

    /** Below API 33 only holders of the app's signature permission deliver the activation; the app's own broadcast lands. */
    @Test
    public void belowApi33TheActivationReceiverNeedsTheAppsSignaturePermission() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            ActivationReceiver.register(app);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        String permission = null;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof ActivationReceiver) {
                permission = wrapper.broadcastPermission;
            }
        }
        assertEquals(app.getPackageName() + ActivationReceiver.PERMISSION_SUFFIX, permission);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, app.getPackageManager().getPermissionInfo(permission, 0).getProtection());

        final List<Boolean> told = Collections.synchronizedList(new ArrayList<Boolean>());
        ActivateCallback before = ActivationReceiver.getListener();
        ActivationReceiver.setListener(new ActivateCallback() {
            @Override
            public void onActivateSuccess(boolean isReferrer) {
                told.add(isReferrer);
            }
        });
        try {
            ActivationReceiver.sendActivateBroadcast(app, "referrer");
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !told.isEmpty();
                }
            });
            assertEquals(Collections.singletonList(true), told);
        } finally {
            ActivationReceiver.setListener(before);
        }
    }

    private void awaitRequests(final int n) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests == n;
            }
        });
    }
}
