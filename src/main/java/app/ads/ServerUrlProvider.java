package app.ads;

/**
 * Names the ad SDK's servers. The host hands its subclass to AdSdkStarter.init (com.sylatec.library.ACB
 * reads them from the SDK configurations).
 */
public abstract class ServerUrlProvider {

    public abstract String getServerUrl();

    public abstract String getAdvertisementServerUrl();
}
