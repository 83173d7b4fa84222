package app.device2;

import app.privacy.PrivacyInfo;

/**
 * The activation config the integrator hands to DeviceSdk.activate: what may be collected and
 * where the activation server is. activation.Manager keeps it and hands it to TriggerConfig as its
 * PrivacyInfo.
 */
public interface DeviceConfig extends PrivacyInfo {
    String getAppId();

    /** Host (base url) of the activation server; empty means the built-in one. */
    String getActivateServerHost();

    String getActivateServerPath();

    /** Base64 public key of the activation server; empty means none. */
    String getActivatePublicKey();

    boolean allowUploadPhoneId();

    boolean allowCallShumeng();

    boolean iSOverseas();

    boolean enableControlAdjust();

    boolean enableVpn();

    String getMccBlackList();

    /** Called by init2.InitTask on the activation thread once the start-up chores ran. */
    void onInit();
}
