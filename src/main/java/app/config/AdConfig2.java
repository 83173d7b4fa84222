package app.config;

/**
 * Request settings the network adapters share. The HTTP timeout of an ad request is the unit request
 * timeout of the strategy ("unit_request_over_time"), so a network's request ends no later than the unit
 * that waits for it.
 */
public class AdConfig2 {
    private static volatile AdConfig2 instance;

    public static AdConfig2 getInstance() {
        if (instance == null) {
            synchronized (AdConfig2.class) {
                if (instance == null) {
                    instance = new AdConfig2();
                }
            }
        }
        return instance;
    }

    public int getHttpTimeoutMillis() {
        return (int) AdUnitStrategy.getInstance().getUnitRequestOverTime();
    }
}
