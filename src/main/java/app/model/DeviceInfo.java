package app.model;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * FlatBuffers table of the activation server's answer: the channel, token and first-activation
 * time it holds for the device, and the device facts as it recorded them. Slots in this order:
 * channel, token, sub channel, first time (long), ad type (int), ad id, region, country, model,
 * OS version, IMEI, MAC, Android id, brand, screen, carrier, network, language, time zone.
 */
public final class DeviceInfo extends Table {

    public DeviceInfo __assign(int _i, ByteBuffer _bb) {
        __reset(_i, _bb);
        return this;
    }

    public String getChannel() {
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String getToken() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String getSubChannel() {
        int o = __offset(8);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public long getFirstTime() {
        int o = __offset(10);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public int getAdType() {
        int o = __offset(12);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public String getAdId() {
        int o = __offset(14);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String getRegion() {
        int o = __offset(16);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String getCountry() {
        int o = __offset(18);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String getDeviceModel() {
        int o = __offset(20);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String getOsVersion() {
        int o = __offset(22);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String getImei() {
        int o = __offset(24);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String getMacAddress() {
        int o = __offset(26);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String getAndroidId() {
        int o = __offset(28);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String getBrand() {
        int o = __offset(30);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String getScreen() {
        int o = __offset(32);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String getCarrier() {
        int o = __offset(34);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String getNetwork() {
        int o = __offset(36);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String getLanguage() {
        int o = __offset(38);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String getTimeZone() {
        int o = __offset(40);
        return o != 0 ? __string(o + bb_pos) : null;
    }
}
