/*
 * Gathers device, app and network attributes and turns them into encoded request bodies for the ad
 * server. getInstance creates the concrete subclass from app.bidding3 on first use, and that
 * subclass supplies the abstract attributes. buildDeviceJson collects the attributes into one JSON
 * string and caches it in cachedParams. writeBidRequest adds per-request fields to a copy of that
 * JSON, wraps the text in a FlatBuffers JsonPayload, packs it with ProtocolPacker and writes the
 * bytes to the sink. Endpoint URLs, test flags and override addresses come from the config
 * returned by AdsManager.getListener, with empty or false defaults when it is null.
 */
package app.bidding2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ad.core.AdConfig2;
import app.admodel.AdSourceCredentials;
import com.google.flatbuffers.FlatBufferBuilder;
import app.initsdk.AdsManager;
import okio.BufferedSink;
import app.protocol.ProtocolPacker;
import app.schema.JsonPayload;
import app.settings2.IpAddressUtils;
import app.settings2.TimeZoneUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("LongLogTag")
public abstract class DeviceInfoProvider {
    /**
     * Being volatile lets the double-checked creation in getInstance publish a fully built
     * instance to other threads.
     */
    public static volatile DeviceInfoProvider instance;

    public static DeviceInfoProvider getInstance() {
        if (instance == null) {
            synchronized (DeviceInfoProvider.class) {
                if (instance == null) {
                    instance = new app.bidding3.DeviceInfoProvider();
                }
            }
        }
        return instance;
    }


    /**
     * Once this is non-empty, buildDeviceJson returns it without reading any attribute again, so
     * later changes such as a new IP address are not picked up.
     */
    public static String cachedParams;

    public String getAdSdkVersion(@NonNull Context context) {
        return "1.6.0";
    }

    public abstract String getGaid();

    public abstract String getCid();

    public final String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public abstract boolean isLimitAdTracking();

    public abstract List<String> getTags();

    public abstract String getVersionCode(@NonNull Context context);

    public abstract String getVersionName();

    public abstract String getChannelId();

    /**
     * Returns the telephony device id only below Android Q. On Q and above, or if the lookup
     * throws, the result is an empty string.
     */
    public final String getDeviceId2(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                return ((TelephonyManager) context
                        .getSystemService(
                                Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {

        }

        return "";
    }

    public String getPackageName(@NonNull Context context) {
        return context.getPackageName();
    }

    public abstract String getInstallerSource();

    public final String getModel() {
        return Build.MODEL;
    }

    public abstract String getInstallTime(@NonNull Context context);

    public abstract String getUpdateTime(@NonNull Context context);

    public final String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public final String getScreenWidth(@NonNull Context context) {
        return "" + context.getResources().getDisplayMetrics().widthPixels;
    }

    public final String getScreenHeight(@NonNull Context context) {
        return "" + context.getResources().getDisplayMetrics().heightPixels;
    }

    public final String getScreenDpi(@NonNull Context context) {
        return "" + context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Android reports portrait as 1 and landscape as 2, so this sends 0 for portrait, 1 for
     * landscape and -1 for undefined (0).
     */
    public final int getOrientation(@NonNull Context context) {
        return context.getResources().getConfiguration().orientation - 1;
    }

    public final String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public abstract String getCarrier(@NonNull Context context);

    public abstract String getMccMnc(@NonNull Context context);

    public abstract double getGeoLat(@NonNull Context context);

    public abstract double getGeoLon(@NonNull Context context);

    public final String getLocale() {
        return Locale.getDefault().toString();
    }

    public abstract String getNetCcode(@NonNull Context context);

    public abstract String getHwv();

    public abstract String getNetMccmnc(@NonNull Context context);

    public String getDeviceType() {
        return "0";
    }

    public String getLocalTime() {
        // Locale.US keeps the digits ASCII, so the yyyyMMddHHmmss value is fourteen plain digits.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        return simpleDateFormat.format(new Date());
    }

    public String getLocalZone() {
        return "" + TimeZoneUtils.getTimezoneOffset(TimeUnit.MINUTES);
    }

    /**
     * Each endpoint URL appends a fixed path to the config's provider base; with no config the URL
     * is empty.
     */
    public String getInitUrl() {
        AdConfig2 config = AdsManager.getListener();
        if (config == null) {
            return "";
        }
        return config.getProvider() + "/init/source";
    }

    public String getWaterfallUrl() {
        AdConfig2 config = AdsManager.getListener();
        if (config == null) {
            return "";
        }
        return config.getProvider() + "/shield/waterfall";
    }

    public String getBidUrl() {
        AdConfig2 config = AdsManager.getListener();
        if (config == null) {
            return "";
        }
        return config.getProvider() + "/bid/v1";
    }

    /**
     * test_posid, fake_eip and fake_ip reuse the config's subtitle, body and title fields, and
     * each is empty when no config is set.
     */
    public String getTestPosId() {
        AdConfig2 config = AdsManager.getListener();
        if (config == null) {
            return "";
        }
        return config.getSubtitle();
    }


    public String getFakeEip() {
        AdConfig2 config = AdsManager.getListener();
        if (config == null) {
            return "";
        }
        return config.getBody();
    }


    public String getFakeIp() {
        AdConfig2 config = AdsManager.getListener();
        if (config == null) {
            return "";
        }
        return config.getTitle();
    }

    public String generateRequestId() {
        return "" + UUID.randomUUID();
    }

    public abstract String getSimCcode(@NonNull Context context);

    public abstract String getSimMccmnc(@NonNull Context context);

    public abstract String getCcode(@NonNull Context context);

    /**
     * Without a config both flags are false; coppa follows isMuted and test mode follows isDebug.
     */
    public boolean isCoppa() {
        AdConfig2 config = AdsManager.getListener();
        if (config == null) {
            return false;
        }
        return config.isMuted();
    }

    public boolean isTest() {
        AdConfig2 config = AdsManager.getListener();
        if (config == null) {
            return false;
        }
        return config.isDebug();
    }


    public abstract String getNetworkType(@NonNull Context context);

    /**
     * Skips credentials whose toJson returns null. The list itself must be non-null, which
     * writeBidRequest checks before calling.
     */
    public final JSONArray buildExtJson(List<AdSourceCredentials> list) {
        JSONArray jsonArray = new JSONArray();
        for (AdSourceCredentials adSourceCredentials : list) {
            JSONObject obj = adSourceCredentials.toJson();
            if (obj != null) {
                jsonArray.put(obj);
            }
        }
        return jsonArray;
    }


    /**
     * Only types "5", "6" and "7" fill the body; any other type sends an empty JSON object through
     * the same encoding. A JSONException ends the method before anything is written, for example
     * when buildDeviceJson returns "" for a null context and parsing it fails, so the sink
     * receives nothing.
     */
    public void writeBidRequest(BufferedSink writer, String type, String posId, String requestId, String adGroupId, List<AdSourceCredentials> sourceCredentialsList, JSONObject appInfo) throws IOException {
        try {
            JSONObject root = new JSONObject();
            // "6" is the init request; "5" (waterfall) and "7" (bid) carry the full device parameters
            switch (type) {
                case "6":
                    root.putOpt("packageName", getPackageName(AdsManager.getContext()));

                    break;

                case "5":
                case "7":
                    // Parsing makes a fresh object from the cached device JSON, so the per-request
                    // fields added below never change cachedParams.
                    root = new JSONObject(buildDeviceJson(AdsManager.getContext()));

                    root.putOpt("ad_pid", posId);
                    root.putOpt("network_type", getNetworkType(AdsManager.getContext()));
                    root.putOpt("client_time", System.currentTimeMillis());
                    root.putOpt("local_zone", getLocalZone());
                    root.putOpt("request_id", requestId);

                    root.putOpt("coppa", isCoppa() ? "1" : "0");


                    // The two override fields are added only when non-empty, while test_posid
                    // below is put without that check.
                    String fakeIp = getFakeEip();
                    if (!TextUtils.isEmpty(fakeIp)) {
                        root.putOpt("fake_eip", fakeIp);
                    }
                    String fakeIpv6 = getFakeIp();
                    if (!TextUtils.isEmpty(fakeIpv6)) {
                        root.putOpt("fake_ip", fakeIpv6);
                    }
                    // ad_test follows isTest, while is_test is always "0".
                    root.putOpt("ad_test", isTest() ? "1" : "0");
                    root.putOpt("is_test", "0");
                    root.putOpt("test_posid", getTestPosId());
                    root.putOpt("ad_group_id", adGroupId);

                    if (sourceCredentialsList != null) {
                        root.putOpt("ext", buildExtJson(sourceCredentialsList));
                    }

                    break;
            }


            String requestJson = root.toString();


            // The JSON text becomes a single string field of a JsonPayload table. finish must run
            // before sizedByteArray, which returns only the bytes in use.
            FlatBufferBuilder builder = new FlatBufferBuilder();

            int offset = JsonPayload.createJsonPayload(builder, builder.createString(requestJson));
            builder.finish(offset);
            byte[] data = builder.sizedByteArray();


            ProtocolPacker packer = new ProtocolPacker(data);


            // The packed bytes, not the JSON text, are what reach the sink.
            byte[] enData = packer.encode((byte) 80);


            writer.write(enData);

        } catch (JSONException e) {

        }
    }


    /**
     * Maps the same type codes as writeBidRequest to endpoints. Unknown types give an empty URL
     * rather than null.
     */
    @NonNull
    public String getUrlByType(String type) {
        switch (type) {
            case "5":
                return getWaterfallUrl();
            case "6":
                return getInitUrl();
            case "7":
                return getBidUrl();
            default:
                return "";
        }
    }

    /**
     * Synchronized on the instance, so callers sharing it build the JSON one at a time and later
     * callers get the cached result. A null context returns "" without caching, so a later call
     * with a context still builds it. A JSONException stops filling fields, but whatever was added
     * so far is still cached.
     */
    public synchronized String buildDeviceJson(Context context) {
        //加缓存
        if (!TextUtils.isEmpty(cachedParams)) {
            return cachedParams;
        }
        if (context == null) {
            return "";
        }

        JSONObject devJson = new JSONObject();

        try {
            devJson.putOpt("gaid", getGaid());
            devJson.putOpt("cid", getCid());
            devJson.putOpt("ip", IpAddressUtils.getIpAddress(context));
            devJson.putOpt("ipv6", IpAddressUtils.getIpv6Address());
            devJson.putOpt("android_id", getAndroidId(context));
            devJson.putOpt("dev_oaid", "");
            devJson.putOpt("dev_id", getDeviceId2(context));
            devJson.putOpt("isLimitadTracking", isLimitAdTracking() ? "1" : "0");
            devJson.putOpt("tags", new JSONArray(getTags()));
            devJson.putOpt("os_type", "1");
            devJson.putOpt("channel_id", getChannelId());
            devJson.putOpt("version_code", getVersionCode(context));
            devJson.putOpt("version_name", getVersionName());
            // sdk_level and orientation go in as numbers and the coordinates as doubles, while the
            // other attributes are strings.
            devJson.putOpt("sdk_level", Build.VERSION.SDK_INT);
            devJson.putOpt("ad_sdk_version", getAdSdkVersion(context));
            devJson.putOpt("package_name", getPackageName(context));
            devJson.putOpt("installer_source", getInstallerSource());
            devJson.putOpt("model", getModel());
            devJson.putOpt("manufacturer", getManufacturer());
            devJson.putOpt("screen_width", getScreenWidth(context));
            devJson.putOpt("screen_height", getScreenHeight(context));
            devJson.putOpt("screen_dpi", getScreenDpi(context));
            devJson.putOpt("orientation", getOrientation(context));
            devJson.putOpt("os_version", getOsVersion());
            devJson.putOpt("carrier", getCarrier(context));
            devJson.putOpt("ccode", getCcode(context));
            devJson.putOpt("mccmnc", getMccMnc(context));
            devJson.putOpt("locale", getLocale());
            devJson.putOpt("install_time", getInstallTime(context));
            devJson.putOpt("update_time", getUpdateTime(context));

            devJson.putOpt("geo_lat", getGeoLat(context));
            devJson.putOpt("geo_lon", getGeoLon(context));

            devJson.putOpt("sim_ccode", getSimCcode(context));
            devJson.putOpt("sim_mccmnc", getSimMccmnc(context));
            devJson.putOpt("net_mccmnc", getNetMccmnc(context));
            devJson.putOpt("net_ccode", getNetCcode(context));

            devJson.putOpt("device_type", getDeviceType());

            devJson.putOpt("local_time", getLocalTime());
            devJson.putOpt("local_time", getLocalTime());

            devJson.putOpt("hwv", getHwv());


        } catch (JSONException e) {

        }


        String params = devJson.toString();

        cachedParams = params;

        return cachedParams;
    }
}
