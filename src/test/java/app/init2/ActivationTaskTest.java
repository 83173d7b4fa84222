package app.init2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.activation.Manager;
import app.api.Request;
import app.config2.SdkFacade;
import app.config4.ChannelPrefs;
import app.device2.DefaultDeviceConfig;
import app.standin.ActivationServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ActivationTaskTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer broken = new MockWebServer();
    private ActivationServer server;
    private String host;

    @Before
    public void setUp() throws Exception {
        SdkFacade.init(app);
        // WorkManager for this test only (an app starts it through androidx.startup, whose manifest entry is not merged here)
        androidx.work.Configuration config = new androidx.work.Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
        Request request = new Request(app, "custom");
        server = new ActivationServer(0, "/register", request.getRequestCode(), request.getMessageType()).start();
        broken.start();
        Manager.getInstance().config = new DefaultDeviceConfig() {
            @Override
            public String getActivateServerHost() {
                return host;
            }

            @Override
            public String getActivateServerPath() {
                return "";
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        broken.shutdown();
        WorkManagerImpl.setDelegate(null);
        ActivationTask.successCount = 0;
    }

    private void runCustom(String url) {
        host = url;
        Request.SERVER.fetchedAt = 0;
        new ActivationTask("custom", true).run();
    }

    /** A server error or an unreadable answer stores nothing and leaves the custom action pending; its success is kept. */
    @Test
    public void failedActivationsStoreNothing() {
        String brokenUrl = broken.url("/register").toString();
        broken.enqueue(new MockResponse().setResponseCode(500));
        runCustom(brokenUrl);
        assertEquals(1L, ChannelPrefs.getLong("nrf_act_custom_sta", 0L));
        broken.enqueue(new MockResponse().setBody("no frame"));
        runCustom(brokenUrl);
        assertEquals("", ChannelPrefs.getToken());
        assertEquals(2, broken.getRequestCount());

        runCustom(server.url("/register"));
        assertFalse(ChannelPrefs.getToken().isEmpty());
        assertEquals(2L, ChannelPrefs.getLong("nrf_act_custom_sta", 0L));
        // a later failure does not undo the custom action's success
        broken.enqueue(new MockResponse().setResponseCode(500));
        runCustom(brokenUrl);
        assertEquals(2L, ChannelPrefs.getLong("nrf_act_custom_sta", 0L));

        // after 30 successes in this process no request is sent
        ActivationTask.successCount = 30;
        runCustom(server.url("/register"));
        assertEquals(1, server.requests);
    }
}
