/*
 * Lazily created singleton that starts the AppLovin MAX SDK. doLoad posts an InitTask to the
 * network thread pool, and that task's listener later calls finishLoad with the SDK's initialized
 * flag. canLoad reads that same flag.
 */
package app.ads5;

import android.annotation.SuppressLint;
import android.content.Context;

import app.adconfig.AdConfig2;
import app.ads9.AdLoader2;
import app.task.ThreadPools;

import com.applovin.sdk.AppLovinSdk;

/**
 * Singleton that initializes the AppLovin MAX SDK.
 */
@SuppressLint("LongLogTag")
public class MaxAdapter extends AdLoader2{

    public volatile static MaxAdapter instance;

    public static synchronized MaxAdapter getInstance() {
        if (instance == null) {
            instance = new MaxAdapter();
        }
        return instance;
    }


    @Override
    public String getAdUnitId() {
        return "maxm";
    }

    @Override
    public String getNetworkName() {
        return "Max";
    }

    @Override
    public String getPlacement() {
        // Returns the SDK version string; the banner and interstitial adapters return it as their
        // network name.
        return AppLovinSdk.VERSION;
    }

    @Override
    public boolean canLoad(Context context) {
        AppLovinSdk applovinSdk = AppLovinSdk.getInstance( context);
        return applovinSdk.isInitialized();
    }

    @Override
    public void doLoad(Context context, AdConfig2 config) {
        ThreadPools.getInstance().postNetwork(new InitTask(this,context));
    }
}
