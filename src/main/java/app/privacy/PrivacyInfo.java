/*
 * Adds upload permissions, an account ID and a user-tag server location to the device info
 * provider contract.
 */
package app.privacy;

import app.config4.DeviceInfoProvider;

public interface PrivacyInfo extends DeviceInfoProvider {


    boolean allowUploadMacOrMcc();
    boolean allowUploadOAID();
    String getUserAccountID();
    String getUserTagServerPath();
    String getUserTagServerHost();
}
