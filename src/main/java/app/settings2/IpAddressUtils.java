package app.settings2;

import android.content.Context;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's own addresses for the strategy requests' device JSON: the first non-loopback IPv4
 * and IPv6 address of an interface that is up, or "" when there is none.
 */
public final class IpAddressUtils {
    public static String getIpAddress(Context context) {
        return findAddress(false);
    }

    public static String getIpv6Address() {
        return findAddress(true);
    }

    public static String findAddress(boolean v6) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress() || address.isLinkLocalAddress()) {
                        continue;
                    }
                    if (v6 ? address instanceof Inet6Address : address instanceof Inet4Address) {
                        String text = address.getHostAddress();
                        int zone = text.indexOf('%');
                        return zone < 0 ? text : text.substring(0, zone);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
