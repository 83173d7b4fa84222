package app.api;

import android.text.TextUtils;

/**
 * The activation server's answer as init2.ActivationTask uses it: the token, the first activation
 * time, the device type, the channel it activated the device under and the sub (initial) channel,
 * plus the device facts the server recorded.
 */
public class Response {
    public final String channel;
    public final String activatedChannel;
    public final String token;
    public final String subChannel;
    public final long firstTime;
    public final int type;
    public final String adId;
    public final String region;
    public final String country;
    public final String deviceModel;
    public final String osVersion;
    public final String imei;
    public final String macAddress;
    public final String androidId;
    public final String brand;
    public final String screen;
    public final String carrier;
    public final String network;
    public final String language;
    public final String timeZone;

    public Response(String channel, String token, String subChannel, long firstTime, int type, String adId,
                    String region, String country, String deviceModel, String osVersion, String imei,
                    String macAddress, String androidId, String brand, String screen, String carrier,
                    String network, String language, String timeZone) {
        this.channel = channel;
        this.activatedChannel = channel;
        this.token = token;
        this.subChannel = subChannel;
        this.firstTime = firstTime;
        this.type = type;
        this.adId = adId;
        this.region = region;
        this.country = country;
        this.deviceModel = deviceModel;
        this.osVersion = osVersion;
        this.imei = imei;
        this.macAddress = macAddress;
        this.androidId = androidId;
        this.brand = brand;
        this.screen = screen;
        this.carrier = carrier;
        this.network = network;
        this.language = language;
        this.timeZone = timeZone;
    }

    /**
     * The server accepted the activation (it issued a token), so its channel is to be synced.
     */
    public boolean isEnabled() {
        return !TextUtils.isEmpty(token);
    }
}
