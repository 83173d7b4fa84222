package app.ads4;

import android.content.Context;

import app.adconfig.AdConfig2;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

public class AdManagerSdk extends AdLoader2 {

    /**
     * Lazily created; getInstance is synchronized and the field is volatile, so one instance is
     * shared across threads.
     */
    public static volatile AdManagerSdk instance;

    public volatile boolean initialized = false;

    public static boolean setInitialized(AdManagerSdk sdk, boolean initialized) {
        sdk.initialized = initialized;
        return initialized;
    }

    public static synchronized AdManagerSdk getInstance() {
        if (instance == null) {
            instance = new AdManagerSdk();
        }
        return instance;
    }

    @Override
    public boolean canLoad(Context context) {
        // Stays false until the MobileAds initialization completion callback runs.
        return initialized;
    }

    @Override
    public void doLoad(Context context, AdConfig2 config) {
        AdsManager.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread; the request configuration uses builder defaults and is
                // set before initialize.
                MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
                MobileAds.initialize(context, initializationStatus -> {
                    // The flag is set before finishLoad, so code reacting to finishLoad already
                    // sees canLoad true.
                    setInitialized(AdManagerSdk.this, true);
                    finishLoad(true, null);
                });
            }
        });
    }

    @Override
    public String getNetworkName() {
        return "GoogleAdManager";
    }

    @Override
    public String getAdUnitId() {
        return "gam";
    }
}
