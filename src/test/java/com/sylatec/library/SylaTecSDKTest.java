package com.sylatec.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Pair;

import app.cloudsync.CloudController;
import app.config2.SdkFacade;
import app.report.Reporter;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;

import org.brilaria.game.GameApplication;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Each group of facade calls reaches SylaTecForeignSDK (the manifest's SylatecSDK_Name) and does its work. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class SylaTecSDKTest {
    private Application app;
    private final List<Pair<String, Bundle>> reported = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Reporter.setListener(new Reporter.ReportListener() {
            @Override
            public void onReport(String logType, int domain, Bundle extra) {
                reported.add(new Pair<>(logType, extra));
            }
        });
    }

    Intent nextStarted() {
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void facadeCallsReachTheForeignSdk() {
        assertTrue(SylaTecSDK.getInstance() instanceof SylaTecForeignSDK);

        // consent read and write
        SylaTecSDK.setPersonalizedAdAgree(false);
        assertFalse(SylaTecSDK.isPersonalizedAdEnable());
        SylaTecSDK.setPersonalizedAdAgree(true);
        assertTrue(SylaTecSDK.isPersonalizedAdEnable());

        // ids from the install
        assertEquals("10001", SylaTecSDK.getAppId());
        assertEquals(SdkFacade.getChannel(), SylaTecSDK.getChannelID());
        assertEquals(SdkFacade.getClientId2(), SylaTecSDK.getCID());

        // a log event reaches the report listener; a Facebook event also the Facebook logger
        SylaTecSDK.logAdvOpen("imp1", "level_end");
        Pair<String, Bundle> last = reported.get(reported.size() - 1);
        assertEquals("adv_open", last.first);
        assertEquals("imp1", last.second.getString("imp_id"));
        Bundle fb = new Bundle();
        fb.putString("level", "3");
        SylaTecSDK.logByFacebook("level_up", fb);
        Pair<String, Bundle> logged = AppEventsLogger.loggedEvents.get(AppEventsLogger.loggedEvents.size() - 1);
        assertEquals("level_up", logged.first);
        assertEquals("3", logged.second.getString("level"));

        // cloud attribute and file (the shipped asset while no cloud copy exists), file listener
        assertEquals("adm", SylaTecSDK.getCloudAttributeValue("app_strategy.prop", "request_mediation_type"));
        assertTrue(SylaTecSDK.getCloudFileContent("app_strategy.prop").contains("request_mediation_type=adm"));
        assertNull(SylaTecSDK.getCloudFilePath("app_strategy.prop"));
        final List<String> updated = new ArrayList<>();
        SylaTecSDK.registerCloudUpdateListener(new CloudFileUpdateListener() {
            @Override
            public void onCloudFileUpdated(String str) {
                updated.add(str);
            }
        }, "app_strategy.prop");
        CloudController.onFileUpdated("app_strategy.prop");
        ShadowLooper.idleMainLooper();
        assertEquals("app_strategy.prop", updated.get(0));

        // share text and image, open a URL
        SylaTecSDK.shareText("hello", "Share", "subject");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        SylaTecSDK.shareImage(new byte[]{1, 2, 3});
        Intent image = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, image.getAction());
        assertNotNull(image.getParcelableExtra(Intent.EXTRA_STREAM));
        SylaTecSDK.openURL("https://example.org/page");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/page"), view.getData());
    }

    @Test
    public void rulesAndErrorPaths() {
        // nothing to share or open: no intent
        SylaTecSDK.openURL("");
        SylaTecSDK.shareImage(new byte[0]);
        assertNull(nextStarted());

        // Adjust: a money that is no number is tracked without revenue
        SylaTecSDK.logByAdjust("tok1", "abc", "USD");
        AdjustEvent event = Adjust.trackedEvents.get(Adjust.trackedEvents.size() - 1);
        assertEquals("tok1", event.eventToken);
        assertNull(event.revenue);
        SylaTecSDK.logByAdjust("tok2", 1.5, "USD", "order9", "x");
        event = Adjust.trackedEvents.get(Adjust.trackedEvents.size() - 1);
        assertEquals(1.5, event.revenue, 0);
        assertEquals("order9", event.orderId);

        // Europe by the SIM's country, else the locale's (en_US here)
        assertFalse(SylaTecSDK.isEurope());
        Shadows.shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setSimCountryIso("de");
        assertTrue(SylaTecSDK.isEurope());

        // an unknown cloud file: "" for a value, null for the content
        assertEquals("", SylaTecSDK.getCloudAttributeValue("nothing.prop", "k"));
        assertNull(SylaTecSDK.getCloudFileContent("nothing.prop"));

        // the engine's status collector is kept for the provider's status bundle
        UnityStatusCollectorInterface collector = statuses -> statuses.put("unity", "2022");
        SylaTecSDK.setStatusCollector(collector);
        assertEquals(collector, BaseSylaTecSDK.unityStatusCollector);
    }
}
