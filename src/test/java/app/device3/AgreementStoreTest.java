package app.device3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgreementStoreTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ProviderHelper.providerState = 0;
    }

    @Test
    public void withoutTheProviderTheAgreementLivesInPrefsAndIsBroadcast() {
        assertFalse(ProviderHelper.isProviderAvailable(app));
        assertFalse(AgreementStore.isAgreed(app));

        AgreementStore.setAgreed(app, true);
        assertTrue(AgreementStore.isAgreed(app));
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("fantasy.google.ad.agree", last.getAction());
        assertEquals(1, last.getIntExtra("extra_status", -1));
        assertEquals(app.getPackageName(), last.getPackage());

        AgreementStore.setAgreed(app, false);
        assertFalse(AgreementStore.isAgreed(app));
    }

    @Test
    public void personalContentConsentComesFromItsOwnKey() {
        assertFalse(AgreementStore.hasPersonalContentConsent(app));
        ProviderHelper.Prefs.putBoolean(app, "p_k_per_cont", true);
        assertTrue(AgreementStore.hasPersonalContentConsent(app));
    }
}
