/*
 * Sets up the AdMob SDK once, as an AdLoader2 subclass shared through a lazily created singleton.
 * doLoad posts SDK initialization to the main thread through AdsManager. The completion listener
 * then sets hasInit and reports the result through finishLoad. The adapters in this package read
 * its getters to fill in their own network, slot and provider names.
 */
package app.admob;

import android.content.Context;

import app.adconfig.AdConfig2;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Map;

public class AdMobSdk extends AdLoader2 {

    /**
     * Assigned only inside the synchronized getInstance, so once it is created every caller gets
     * this same object.
     */
    public static volatile AdMobSdk instance;

    public static synchronized AdMobSdk getInstance() {
        if (instance == null) {
            instance = new AdMobSdk();
        }
        return instance;
    }

    /**
     * Set to true in the completion callback before any adapter states are checked. canLoad
     * therefore turns true after the first completed initialize, even when finishLoad reports
     * "init error".
     */
    public volatile boolean hasInit = false;

    @Override
    public boolean canLoad(Context context) {
        return hasInit;
    }

    @Override
    public String getAdUnitId() {
        return "abm";
    }

    @Override
    public String getPlacement() {
        // Any exception from the version lookup is caught and an empty string is returned, so the
        // adapters' name getters that call this never throw from it.
        try {
            return MobileAds.getVersionString();
        } catch (Exception e){
            return "";
        }
    }

    @Override
    public String getNetworkName() {
        return "AdMob";
    }

    @Override
    public String getConfigId() {
        return "abm";
    }

    @Override
    public void doLoad(Context context, AdConfig2 config2) {
        AdsManager.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                // An empty builder installs a default request configuration before initialize
                // runs.
                RequestConfiguration configuration = new RequestConfiguration.Builder().build();
                MobileAds.setRequestConfiguration(configuration);
                MobileAds.initialize(context, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        hasInit = true;
                        Map<String, AdapterStatus> map = initializationStatus.getAdapterStatusMap();
                        // Initialization succeeds as soon as one adapter is ready
                        boolean isInitFailed = true;
                        // Example: with adapters {A: NOT_READY, B: READY} the loop stops at B and
                        // success is reported. An empty map leaves isInitFailed true and reports
                        // "init error".
                        for (String key : map.keySet()) {
                            AdapterStatus adapter = map.get(key);
                            if (adapter != null && adapter.getInitializationState() == AdapterStatus.State.READY) {
                                isInitFailed = false;
                                break;
                            }
                        }
                        if (isInitFailed) {
                            finishLoad(false, "init error");
                            return;
                        }
                        finishLoad(true, null);
                    }
                });
            }
        });

    }
}
