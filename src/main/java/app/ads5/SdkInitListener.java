/*
 * Receives the AppLovin SDK's initialization callback for an InitTask and reports the outcome to
 * that task's MaxAdapter through finishLoad. It uses the SDK's own isInitialized flag as the
 * success value rather than the configuration passed in.
 */
package app.ads5;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

public class SdkInitListener implements AppLovinSdk.SdkInitializationListener{

    public final InitTask initTask;

    public SdkInitListener(InitTask initTask) {
        this.initTask= initTask;
    }

    @Override
    public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        boolean isSuccess =AppLovinSdk.getInstance(initTask.context).isInitialized();
        initTask.adapter.finishLoad(isSuccess,null);
    }
}
