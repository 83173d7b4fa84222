package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.ads.AdSdkStarter;
import app.config2.SdkFacade;
import app.config.AppStrategy;

/** From the facade: the strategy placements are preloaded into the ads10 pool. */
@RunWith(RobolectricTestRunner.class)
public class StrategyManagerTest {

    @Test
    public void theStrategyPlacementsArePreloadedOnce() {
        Application application = RuntimeEnvironment.getApplication();
        SdkFacade.init(application);
        AppStrategy.instance = null;
        AdSdkStarter.start(application);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        app.admanager.AdManager.getInstance().saveActivity(activity);

        // the placement config a cloud strategy update carries (h_e_p_cfg); S = one at a time
        AppStrategy.getInstance().placementConfig = "{\"i_m_r_t\":2,\"i_h_us\":\"AF_topecpm_inter\",\"i_r_p\":\"S\",\"r_t\":\"R_F\"}";
        StrategyManager manager = StrategyManager.getInstance();
        manager.loadConfig();
        assertEquals(Collections.singletonList("AF_topecpm_inter"), manager.units);
        assertTrue(manager.load());
        assertTrue(await(() -> app.ads10.AdManager.getInstance().hasLoaded("AF_topecpm_inter")));
        assertTrue(manager.hasCachedAd());
        // everything is cached: nothing more to load
        assertFalse(manager.load());
    }

    @After
    public void forget() {
        // the test sandbox is shared: later tests start from the shipped strategy and an empty list
        AppStrategy.instance = null;
        StrategyManager.getInstance().units.clear();
    }

    static boolean await(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return done.getAsBoolean();
    }
}
