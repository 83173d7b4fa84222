package app.device2;

/**
 * The config for an overseas (Google Play) build: Adjust under the VPN check, MCC and network
 * facts allowed, no phone ids and no Shumeng. The integrator names the server
 * (getActivateServerHost/Path) and may override the rest.
 */
public abstract class DefaultDeviceConfig extends BaseDeviceConfig {

    @Override
    public String getActivatePublicKey() {
        return "";
    }

    @Override
    public boolean allowUploadMacOrMcc() {
        return true;
    }

    @Override
    public boolean allowUploadPhoneId() {
        return false;
    }

    @Override
    public boolean allowCallShumeng() {
        return false;
    }

    @Override
    public boolean iSOverseas() {
        return true;
    }

    @Override
    public boolean enableControlAdjust() {
        return true;
    }

    @Override
    public boolean enableVpn() {
        return true;
    }

    @Override
    public String getMccBlackList() {
        return "";
    }
}
