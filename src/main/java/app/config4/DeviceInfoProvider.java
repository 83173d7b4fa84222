package app.config4;

/**
 * Device facts the integrator supplies to the SDK's requests.
 */
public interface DeviceInfoProvider {
    String getFakeIp();

    boolean isPad();
}
