package app.device2;

import android.content.res.Configuration;

import app.config2.SdkFacade;
import app.privacy.DefaultPrivacyInfo;

/**
 * DeviceConfig on top of the privacy defaults: the device facts the SDK can tell itself and the
 * hooks activation.Manager calls.
 */
public abstract class BaseDeviceConfig extends DefaultPrivacyInfo implements DeviceConfig {

    @Override
    public String getAppId() {
        return SdkFacade.getAppId2();
    }

    @Override
    public String getFakeIp() {
        return "";
    }

    @Override
    public boolean isPad() {
        int size = SdkFacade.getContext2().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onInit() {
    }

    /**
     * Runs on the UI thread once Manager collected the device ids (auto-track builds only);
     * a config that needs the UI thread after activation starts overrides it.
     */
    public void createUiThrowable() {
    }
}
