package app.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.config2.SdkFacade;
import app.device3.AgreementStore;
import app.device3.ProviderHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.gdpr.GdprReportServer;

@RunWith(RobolectricTestRunner.class)
public class GdprManagerTest {
    private Application app;
    private GdprReportServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ProviderHelper.providerState = 0;
        SdkFacade.initWithConfig(app, 10001, "", false, "1.0", 1, 0);
        server = new GdprReportServer(0).start();
    }

    @After
    public void tearDown() {
        server.stop();
        GdprManager.setReportUrl(null);
    }

    static void waitFor(GdprReportServer server, int count) throws InterruptedException {
        for (int i = 0; i < 100 && server.reports.size() < count; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void consentIsStoredAndEachChangeIsReported() throws Exception {
        GdprManager.setReportUrl(server.url());
        GdprManager.setPersonalizedAdAgree(app, true);
        assertTrue(AgreementStore.isAgreed(app));
        waitFor(server, 1);
        JSONObject report = server.reports.get(0);
        assertEquals(1, report.getInt("agree"));
        assertEquals("10001", report.getString("app_id"));

        GdprManager.setPersonalizedAdAgree(app, false);
        assertFalse(AgreementStore.isAgreed(app));
        waitFor(server, 2);
        assertEquals(0, server.reports.get(1).getInt("agree"));
    }

    @Test
    public void withoutAReachableServerTheConsentIsStillStored() throws Exception {
        // no url: nothing is sent
        GdprManager.setPersonalizedAdAgree(app, true);
        assertTrue(AgreementStore.isAgreed(app));
        // a server that is down: the failure is only logged
        String url = server.url();
        server.stop();
        GdprManager.setReportUrl(url);
        GdprManager.setPersonalizedAdAgree(app, false);
        Thread.sleep(300);
        assertFalse(AgreementStore.isAgreed(app));
        assertEquals(0, server.reports.size());
    }
}
