package com.sylatec.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.config2.SdkFacade;
import app.gdpr.GdprManager;
import app.admanager.AdManager;
import app.report.Reporter;

import com.facebook.FacebookSdk;
import com.sylatec.library.util.Configurations;

import org.brilaria.game.GameApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The Application start runs the SylaTec init, which runs once, tracks the current activity and broadcasts initCompleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class SylaTecProviderTest {

    static int initCompletedCount(Application app) {
        int count = 0;
        for (Intent intent : Shadows.shadowOf(app).getBroadcastIntents()) {
            if ("com.sylatec.initCompleted".equals(intent.getAction())) {
                assertEquals(app.getPackageName(), intent.getPackage());
                count++;
            }
        }
        return count;
    }

    @Test
    public void theStartInitsTheSdkAndTracksTheCurrentActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // the start: stats core with the manifest's app id, the foreign SDK, GDPR url, Facebook, broadcast
        assertEquals(app, SdkFacade.getApplication());
        assertEquals("10001", SdkFacade.getAppId2());
        assertTrue(SylaTecSDK.getInstance() instanceof SylaTecForeignSDK);
        assertEquals(Configurations.get("GDPR_REPORT_URL"), GdprManager.reportUrl);
        assertEquals(app, FacebookSdk.initializedContext);
        assertEquals(1, initCompletedCount(app));
        // once the ad SDK has started, the status collector (with the engine's statuses) is reported
        SylaTecSDK.setStatusCollector(statuses -> statuses.put("unity_version", "2022.3"));
        List<Bundle> statuses = new ArrayList<>();
        Reporter.setListener((type, domain, extra) -> {
            if ("sdk_status".equals(type)) statuses.add(extra);
        });
        AdManager.getInstance().notifyInitSuccess();
        assertEquals("2022.3", statuses.get(0).getString("unity_version"));

        // the current activity is the resumed one, none once it paused
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(controller.get(), BaseSylaTecProvider.currentActivity);
        controller.pause();
        assertNull(BaseSylaTecProvider.currentActivity);
    }

    @Test
    public void aSecondInitOnlyBroadcastsAgain() {
        Application app = RuntimeEnvironment.getApplication();
        SylaTecForeignProvider provider = new SylaTecForeignProvider();
        provider.init(app);
        assertTrue(provider.initialized.get());
        int facebookInits = FacebookSdk.initializeCount;
        provider.init(app);
        assertEquals(facebookInits, FacebookSdk.initializeCount);
        assertEquals(3, initCompletedCount(app));
    }
}
