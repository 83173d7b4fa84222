package app.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import app.channel.ChannelResolver;
import app.config2.SdkFacade;
import app.config4.ChannelPrefs;
import app.report.Reporter;

import com.android.installreferrer.api.InstallReferrerClient;
import com.google.android.finsky.externalreferrer.GetInstallReferrerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerFetcherTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        SdkFacade.init(app);
        Reporter.setListener(new Reporter.ReportListener() {
            @Override
            public void onReport(String logType, int domain, Bundle extra) {
                if ("install_referrer".equals(logType)) {
                    reports.add(extra.getInt("code") + " " + extra.getString("compare"));
                }
            }
        });
    }

    @After
    public void tearDown() {
        Reporter.listener = null;
        System.clearProperty(GetInstallReferrerService.PROP_REFERRER);
    }

    /** The Play Store (the stand-in) is installed and its referrer service bound by the real client. */
    private void installPlayStore() {
        // the permission the Play Store defines is granted at install
        shadowOf(app).grantPermissions("com.google.android.finsky.permission.BIND_GET_INSTALL_REFERRER_SERVICE");
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        play.versionCode = 83000000;
        shadowOf(app.getPackageManager()).installPackage(play);
        ComponentName service = new ComponentName("com.android.vending", GetInstallReferrerService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        shadowOf(app).setComponentNameAndServiceForBindService(service, new GetInstallReferrerService().binder);
    }

    private void fetchAndWait(int reportsExpected) throws Exception {
        InstallReferrerFetcher.start(app);
        long deadline = System.currentTimeMillis() + 5000;
        while (reports.size() < reportsExpected) {
            assertTrue("no referrer result", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The referrer is fetched from the Play service, stored once, and the resolver makes it the channel. */
    @Test
    public void fetchedReferrerIsStoredAndBecomesTheChannel() throws Exception {
        installPlayStore();
        System.setProperty(GetInstallReferrerService.PROP_REFERRER, "utm_source=fb_ads&utm_campaign=spring");
        fetchAndWait(1);
        assertEquals("0 same_nw", reports.get(0));
        assertEquals("utm_source=fb_ads&utm_campaign=spring", ChannelPrefs.getReferrer().value);

        ChannelResolver.checkPendingChannel();
        assertEquals("fb_ads", ChannelPrefs.getChannel());

        // the same referrer again is only compared; a different one later never replaces the stored one
        fetchAndWait(2);
        assertEquals("0 same_rl", reports.get(1));
        System.setProperty(GetInstallReferrerService.PROP_REFERRER, "utm_source=other");
        fetchAndWait(3);
        assertEquals("0 diff_rf&utm_source=fb_ads&utm_campaign=spring", reports.get(2));
        assertEquals("utm_source=fb_ads&utm_campaign=spring", ChannelPrefs.getReferrer().value);
    }

    /** Without the bind permission nothing is asked; without the Play service the client answers FEATURE_NOT_SUPPORTED. */
    @Test
    public void noReferrerServiceStoresNothing() throws Exception {
        assertFalse(InstallReferrerFetcher.isReferrerAvailable(app));
        shadowOf(app).grantPermissions("com.google.android.finsky.permission.BIND_GET_INSTALL_REFERRER_SERVICE");
        fetchAndWait(1);
        assertEquals(InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED + " RF_NA", reports.get(0));
        assertFalse(ChannelPrefs.hasReferrer());
    }
}
