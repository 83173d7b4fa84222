/*
 * Supplies device, network, SIM and app details by overriding the getters of the base
 * DeviceInfoProvider from app.bidding2. Each getter either delegates to a static helper, reads an
 * SDK-wide static field, or returns a fixed value, and nothing is cached here, so every call reads
 * fresh. Numeric values such as timestamps and version codes are turned into decimal text by
 * string concatenation before being returned.
 */
package app.bidding3;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import app.net.ChannelRegistry;
import app.config2.SdkFacade;
import app.device3.CountryCodeReader;
import app.device3.DeviceIdentity;
import app.device3.HardwareVersion;
import app.device3.PackageNameReader;
import app.device3.Sdk;

import java.util.List;

@SuppressLint("LongLogTag")
public class DeviceInfoProvider extends app.bidding2.DeviceInfoProvider {

    @Override
    public List<String> getTags() {
        return SdkFacade.getTags2();
    }

    @Override
    public boolean isLimitAdTracking() {
        // Reads the static Sdk field on every call, so it reflects whatever was last stored there.
        return Sdk.limitAdTracking;
    }

    @Override
    public String getNetworkType(@NonNull Context context) {
        // Maps the registry's byte id to a string code: 2 becomes "1", 3 becomes "2", 4 becomes
        // "3", 9 stays "9", and any other id becomes "0". For example, id 3 returns "2" and id 7
        // returns "0".
        byte type = ChannelRegistry.getNetworkTypeId(context);
        switch (type) {
            case 2:
                return "1";
            case 3:
                return "2";
            case 4:
                return "3";
            case 9:
                return "9";
            default:
                return "0";
        }
    }

    @Override
    public String getSimMccmnc(Context context) {
        return DeviceIdentity.getSimMccmnc(context);
    }

    @Override
    public String getMccMnc(@NonNull Context context) {
        return DeviceIdentity.getMccMnc(context);
    }

    @Override
    public String getNetMccmnc(Context context) {
        return DeviceIdentity.getNetMccmnc(context);
    }

    @Override
    public String getDeviceType() {
        // Always reports "0", whatever the device.
        return "0";
    }

    @Override
    public String getUpdateTime(@NonNull Context context) {
        return PackageNameReader.getLastUpdateTime(context) + "";
    }

    @Override
    public String getInstallTime(@NonNull Context context) {
        return PackageNameReader.getFirstInstallTime(context) + "";
    }

    @Override
    public double getGeoLon(@NonNull Context context) {
        // Location is not collected here; both longitude and latitude are always returned as 0.
        return 0;
    }

    @Override
    public double getGeoLat(@NonNull Context context) {
        return 0;
    }

    @Override
    public String getHwv() {
        return HardwareVersion.read();
    }

    @Override
    public String getCarrier(@NonNull Context context) {
        // The carrier is filled with the same value as getNetMccmnc rather than a separate lookup.
        return DeviceIdentity.getNetMccmnc(context);
    }

    @Override
    public String getSimCcode(Context context) {
        return DeviceIdentity.getSimCcode(context);
    }

    @Override
    public String getNetCcode(Context context) {
        return DeviceIdentity.getNetCcode(context);
    }

    @Override
    public String getGaid() {
        // Returned as stored in Sdk, which may be null if nothing has been set yet.
        return Sdk.gaid;
    }

    @Override
    public String getCcode(@NonNull Context context) {
        return CountryCodeReader.read(context);
    }

    @Override
    public String getVersionName() {
        return SdkFacade.getVersionName2();
    }

    @Override
    public String getVersionCode(@NonNull Context context) {
        return PackageNameReader.getVersionCode(context) + "";
    }

    @Override
    public String getInstallerSource() {
        // The installer source field is filled from the SDK region value.
        return SdkFacade.getRegion();
    }

    @Override
    public String getChannelId() {
        return SdkFacade.getChannel();
    }

    @Override
    public String getCid() {
        return SdkFacade.getClientId2();
    }
}
