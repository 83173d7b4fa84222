package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import app.config2.SdkFacade;
import app.config4.ChannelPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelResolverTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        SdkFacade.init(app);
    }

    private static String resolve(String referrer) {
        ChannelPrefs.saveReferrer(referrer, 10L, 20L);
        ChannelPrefs.putLong("sp_key_chl_c_cge_c", 1);
        ChannelPrefs.setChannel("");
        ChannelResolver.checkPendingChannel();
        return ChannelPrefs.getChannel();
    }

    /** The stored install referrer becomes the activation channel, once per stored referrer. */
    @Test
    public void storedReferrerBecomesTheChannel() {
        assertEquals("fb_ads", resolve("utm_source%3Dfb_ads%26utm_campaign%3Dspring"));
        assertEquals(0L, ChannelPrefs.getLong("sp_key_chl_c_cge_c", -1));
        // the counter is used up: a second check changes nothing
        ChannelPrefs.setChannel("kept");
        ChannelResolver.checkPendingChannel();
        assertEquals("kept", ChannelPrefs.getChannel());
    }

    @Test
    public void classificationFallbacks() {
        assertEquals("c42", resolve("id=c42&x=1"));
        assertEquals("cls_adw", resolve("gclid=abc&campaigntype=a"));
        assertEquals("hl_todo", resolve("gclid=abc"));
        // no well-formed pair, and Play's organic referrer: no channel
        assertEquals("", resolve("organic"));
        assertEquals("", resolve("utm_source=google-play&utm_medium=organic"));
    }

    @Test
    public void resolveChannelOrder() {
        ChannelPrefs.Entry pending = new ChannelPrefs.Entry("b", 0, 0);
        assertEquals("a", ChannelResolver.resolveChannel(null, new String[]{"a"}));
        assertNull(ChannelResolver.resolveChannel(null, new String[0]));
        assertEquals("b", ChannelResolver.resolveChannel(pending, new String[]{"a", "b"}));
        // not installed by the Play Store: the first known entry wins over the pending value
        assertEquals("a", ChannelResolver.resolveChannel(pending, new String[]{"a"}));
        assertEquals("b", ChannelResolver.resolveChannel(pending, new String[0]));
    }
}
