/*
 * Runnable that sets the AppLovin SDK's mediation provider to "max" and then starts
 * initialization, passing a listener that reports back through this task's adapter and context.
 */
package app.ads5;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class InitTask implements Runnable{

    public final MaxAdapter adapter;
    public final Context context;

    public InitTask(MaxAdapter maxAdapter, Context context) {
        this.adapter = maxAdapter;
        this.context = context;
    }

    @Override
    public void run() {
        AppLovinSdk.getInstance(context).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( context, new SdkInitListener(this));
    }
}
