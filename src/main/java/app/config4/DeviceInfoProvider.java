package app.config4;

/**
 * What the integrator tells the SDK about the device that it cannot read itself: a fake IP to report
 * in place of the real one (tests, QA) and whether the device is a tablet. app.privacy.PrivacyInfo
 * extends it.
 */
public interface DeviceInfoProvider {

    String getFakeIp();

    boolean isPad();
}
