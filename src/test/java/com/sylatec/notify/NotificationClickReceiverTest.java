package com.sylatec.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import app.prefs.PrefsUtils;

@RunWith(RobolectricTestRunner.class)
public class NotificationClickReceiverTest {

    @Test
    public void aTapShowsAToastSetsTheOfflineFlagAndRelaunchesTheGame() {
        Application app = RuntimeEnvironment.getApplication();

        new NotificationClickReceiver().onReceive(app, new Intent());

        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(PrefsUtils.getBoolean(app, "game_shared_prefs", "sp_offline_status_b", false));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.cylato.gawii.UnityPlayerActivity", started.getComponent().getClassName());
        assertEquals(app.getPackageName(), started.getComponent().getPackageName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The component resolves to the manifest's activity.
        assertNotNull(app.getPackageManager().resolveActivity(started, 0));
    }
}
