/*
 * A process-wide singleton that initializes the AppLovin SDK for both ad adapters and supplies
 * their fixed identifiers. doLoad posts SDK initialization to the network thread pool and passes
 * the resulting initialized state to finishLoad; canLoad checks that state, and onResult fetches a
 * bid token.
 */
package app.applovin;

import android.annotation.SuppressLint;
import android.content.Context;

import app.adconfig.AdConfig2;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;
import app.task.ThreadPools;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

@SuppressLint("LongLogTag")
public class AppLovinSdkAdapter extends AdLoader2 {

    public static volatile AppLovinSdkAdapter instance;
    /**
     * Synchronized lazy creation, so concurrent first calls still produce a single instance.
     */
    public static synchronized AppLovinSdkAdapter getInstance() {
        if(instance == null){
            instance = new AppLovinSdkAdapter();
        }
        return instance;
    }

    @Override
    public String getAdUnitId() {
        return "alm";
    }

    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    @Override
    public boolean canLoad(Context context) {
        AppLovinSdk sdk = AppLovinSdk.getInstance(context);
        return sdk.isInitialized();
    }

    @Override
    public String getPlacement() {
        // The SDK version constant serves as the placement, and both ad adapters return it as
        // their network name.
        return AppLovinSdk.VERSION;
    }

    @Override
    public void onResult(final ErrorListener listener) {
        // If getBidToken throws, the token stays empty; the finally block passes the token to the
        // listener's onFailure in every case.
        String bidToken = "";
        try {
            bidToken = AppLovinSdk.getInstance(AdsManager.getContext())
                    .getAdService().getBidToken();
        } catch (Exception e) {
        } finally {
            listener.onFailure(bidToken);
        }
    }

    @Override
    public void doLoad(final Context context, AdConfig2 config) {
        ThreadPools.getInstance().postNetwork(new Runnable() {
            @Override
            public void run() {
                // finishLoad is reached only from inside the initialization callback.
                AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(context);
                        boolean isInitialized = appLovinSdk.isInitialized();
                        // The initialized flag is read from the SDK instance rather than taken
                        // from the configuration argument.
                        finishLoad(isInitialized, null);
                    }
                });
            }
        });
    }
}
