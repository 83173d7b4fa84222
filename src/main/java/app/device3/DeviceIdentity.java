package app.device3;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.config2.SdkFacade;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Operator and hardware ids of this device: mcc+mnc of the SIM and of the network, their country
 * codes, the MCC and the Wi-Fi MAC. collectMcc/collectMac read them once (the activation start does,
 * when the integrator allows MAC or MCC upload) and keep them; the getters read the phone service.
 * A value the phone does not give is "".
 */
public class DeviceIdentity {

    public static volatile String mcc;
    public static volatile String mac;

    public static TelephonyManager getTelephony(Context context) {
        return (TelephonyManager) SystemServices.getService(context, Context.TELEPHONY_SERVICE);
    }

    /** mcc+mnc of the SIM card. */
    public static String getSimMccmnc(Context context) {
        try {
            TelephonyManager tm = getTelephony(context);
            return tm == null || tm.getSimOperator() == null ? "" : tm.getSimOperator();
        } catch (Exception e) {
            return "";
        }
    }

    /** mcc+mnc of the network the phone is registered on. */
    public static String getNetMccmnc(Context context) {
        try {
            TelephonyManager tm = getTelephony(context);
            return tm == null || tm.getNetworkOperator() == null ? "" : tm.getNetworkOperator();
        } catch (Exception e) {
            return "";
        }
    }

    /** The SIM's mcc+mnc, else the network's. */
    public static String getMccMnc(Context context) {
        String mccMnc = getSimMccmnc(context);
        return TextUtils.isEmpty(mccMnc) ? getNetMccmnc(context) : mccMnc;
    }

    public static String getSimCcode(Context context) {
        try {
            TelephonyManager tm = getTelephony(context);
            return tm == null || tm.getSimCountryIso() == null ? "" : tm.getSimCountryIso();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetCcode(Context context) {
        try {
            TelephonyManager tm = getTelephony(context);
            return tm == null || tm.getNetworkCountryIso() == null ? "" : tm.getNetworkCountryIso();
        } catch (Exception e) {
            return "";
        }
    }

    /** The first three digits of the mcc+mnc. */
    public static String collectMcc(Context context) {
        String mccMnc = getMccMnc(context);
        mcc = mccMnc.length() >= 3 ? mccMnc.substring(0, 3) : "";
        return mcc;
    }

    /** The collected MCC; read now when it was not collected yet. */
    public static String getMcc() {
        String value = mcc;
        if (TextUtils.isEmpty(value)) {
            value = collectMcc(SdkFacade.getContext2());
        }
        return value;
    }

    /** The Wi-Fi MAC: the wlan0 interface's hardware address, else WifiInfo's. */
    public static String collectMac(Context context) {
        String value = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null || bytes.length == 0) continue;
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) sb.append(':');
                    sb.append(String.format("%02x", b & 0xff));
                }
                value = sb.toString();
            }
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(value)) {
            try {
                WifiManager wm = (WifiManager) SystemServices.getService(context.getApplicationContext(), Context.WIFI_SERVICE);
                WifiInfo info = wm == null ? null : wm.getConnectionInfo();
                if (info != null && info.getMacAddress() != null) {
                    value = info.getMacAddress();
                }
            } catch (Exception ignored) {
            }
        }
        mac = value;
        return value;
    }
}
