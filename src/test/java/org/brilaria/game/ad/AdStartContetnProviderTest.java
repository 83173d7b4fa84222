package org.brilaria.game.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.fb.ads.AudienceNetworkNativesActivity;
import com.fb.ads.NativeToInterctivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.brilaria.game.GameApplication;

import java.util.Collections;

import app.ad.InterstitialLoader;
import app.ad.InterstitialManager;
import app.admanager.AdManager;
import app.ads6.EmptyAdListener;
import app.report.Reporter;

/** The manifest's provider starts the ad SDK at process start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class AdStartContetnProviderTest {

    @Test
    public void processStartInitsTheAdSdkWithItsOptionsAndClearsTheAgeFlag() {
        Application app = RuntimeEnvironment.getApplication();
        AppLovinPrivacySettings.setIsAgeRestrictedUser(true, app);
        InterstitialLoader.priorityPlacements = null;

        Robolectric.buildContentProvider(AdStartContetnProvider.class).create();

        assertTrue(Reporter.getListener() instanceof EmptyAdListener);
        assertEquals(Collections.singletonList("AF_newuser_inter"), InterstitialLoader.priorityPlacements);
        assertEquals("AF_topecpm_reward", InterstitialManager.getInstance().placementId);
        assertEquals(AudienceNetworkNativesActivity.class, AdManager.getInstance().getRewardClass());
        assertEquals(NativeToInterctivity.class, AdManager.getInstance().getInterClass());
        assertFalse(AppLovinPrivacySettings.isAgeRestrictedUser(app));
    }
}
