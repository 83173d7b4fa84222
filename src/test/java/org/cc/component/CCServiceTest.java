package org.cc.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.cloudsync.CloudController;
import app.config2.SdkFacade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CCServiceTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkFacade.init(app);
        CloudController.essentialDesignators.clear();
    }

    /** ServiceStarter starts CCService, which hands the designators to CloudController's file list. */
    @Test
    public void designatorsReachCloudController() {
        Intent intent = new Intent("raRMDFOXQJuXu").putExtra("c_e_d", new String[]{"levels.json", "shop.json"});
        CCService.ServiceStarter.start(intent);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CCService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(CCService.class, started).create().startCommand(0, 1);
        assertTrue(CloudController.getFileNames().contains("levels.json"));
        assertTrue(CloudController.getFileNames().contains("shop.json"));
    }

    /** Another action, no extra or a null intent add nothing. */
    @Test
    public void otherIntentsAddNothing() {
        Intent other = new Intent("other").putExtra("c_e_d", new String[]{"x"});
        Robolectric.buildService(CCService.class, other).create().startCommand(0, 1);
        Robolectric.buildService(CCService.class, new Intent("raRMDFOXQJuXu")).create().startCommand(0, 2);
        Robolectric.buildService(CCService.class).create().get().onStartCommand(null, 0, 3);
        assertFalse(CloudController.getFileNames().contains("x"));
        assertTrue(CloudController.essentialDesignators.isEmpty());
    }
}
