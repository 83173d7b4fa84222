/*
 * Base privacy settings with defaults: no account ID and no user-tag host. OAID upload is allowed
 * only on Android O or later, and the user-tag path is decoded from a shared byte array. The fake
 * IP, MAC/MCC upload permission and tablet check are left to subclasses.
 */
package app.privacy;

import android.os.Build;

import app.device3.StringDecoder;

public abstract class DefaultPrivacyInfo implements PrivacyInfo{


    @Override
    public abstract String getFakeIp();

    @Override
    public String getUserAccountID() {
        return null;
    }

    @Override
    public boolean allowUploadOAID() {
        // Compares the running platform level with API 26.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    @Override
    public abstract boolean allowUploadMacOrMcc();


    @Override
    public abstract boolean isPad();

    public static final byte[] EMPTY_BYTES = new byte[]{};

    @Override
    public String getUserTagServerPath() {
        return StringDecoder.decode(EMPTY_BYTES);
    }

    @Override
    public String getUserTagServerHost() {
        return null;
    }
}
