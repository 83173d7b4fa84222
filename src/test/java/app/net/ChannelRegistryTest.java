package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ChannelRegistryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final ShadowConnectivityManager shadow = Shadows.shadowOf(cm);

    private void setActive(int type, int subtype, NetworkInfo.DetailedState state) {
        shadow.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state, type, subtype,
                true, state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void availabilityAndTypeFollowTheActiveNetwork() {
        setActive(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.DetailedState.CONNECTED);
        assertTrue(ChannelRegistry.isNetworkAvailable(app));
        assertEquals(ChannelRegistry.TYPE_WIFI, ChannelRegistry.getNetworkTypeId(app));

        setActive(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, NetworkInfo.DetailedState.CONNECTED);
        assertEquals(ChannelRegistry.TYPE_2G, ChannelRegistry.getNetworkTypeId(app));
        setActive(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, NetworkInfo.DetailedState.CONNECTED);
        assertEquals(ChannelRegistry.TYPE_3G, ChannelRegistry.getNetworkTypeId(app));
        setActive(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, NetworkInfo.DetailedState.CONNECTED);
        assertEquals(ChannelRegistry.TYPE_4G, ChannelRegistry.getNetworkTypeId(app));
        setActive(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN, NetworkInfo.DetailedState.CONNECTED);
        assertEquals(ChannelRegistry.TYPE_MOBILE, ChannelRegistry.getNetworkTypeId(app));

        setActive(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.DetailedState.DISCONNECTED);
        assertFalse(ChannelRegistry.isNetworkAvailable(app));
        assertEquals(ChannelRegistry.TYPE_NONE, ChannelRegistry.getNetworkTypeId(app));

        shadow.setActiveNetworkInfo(null);
        assertFalse(ChannelRegistry.isNetworkAvailable(app));
        assertEquals(ChannelRegistry.TYPE_NONE, ChannelRegistry.getNetworkTypeId(app));
    }

    @Test
    public void vpnIsSeenFromTheActiveNetworksTransport() {
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadow.setNetworkCapabilities(cm.getActiveNetwork(), caps);
        assertFalse(ChannelRegistry.isVpnActive(app));

        Shadows.shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadow.setNetworkCapabilities(cm.getActiveNetwork(), caps);
        assertTrue(ChannelRegistry.isVpnActive(app));
    }
}
