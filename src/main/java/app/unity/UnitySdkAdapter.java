package app.unity;

import android.annotation.SuppressLint;
import android.content.Context;

import app.adconfig.AdConfig2;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

/**
 * Initializes Unity Ads once (key "unm") with the game id from the network config. The Unity
 * adapters read their network name and versions from it.
 */
@SuppressLint("LongLogTag")
public class UnitySdkAdapter extends AdLoader2 {

    public static volatile UnitySdkAdapter instance;

    public static synchronized UnitySdkAdapter getInstance() {
        if (instance == null) {
            instance = new UnitySdkAdapter();
        }
        return instance;
    }

    @Override
    public String getAdUnitId() {
        return "unm";
    }

    @Override
    public String getNetworkName() {
        return "Unity";
    }

    @Override
    public String getPlacement() {
        // The SDK version, as the siblings report it.
        return UnityAds.getVersion();
    }

    @Override
    public boolean canLoad(Context context) {
        return UnityAds.isInitialized();
    }

    @Override
    public void doLoad(final Context context, final AdConfig2 config) {
        // The game id is the config's app id; without one the SDK reports the init failure.
        final String gameId = config == null ? "" : config.getAppId();
        AdsManager.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                UnityAds.initialize(context, gameId, false, new IUnityAdsInitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        finishLoad(true, null);
                    }

                    @Override
                    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                        finishLoad(false, "error: [" + error + ", " + message + "]");
                    }
                });
            }
        });
    }
}
