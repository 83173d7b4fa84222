/*
 * Initialises the Vungle SDK for every Vungle adapter, each of which calls getInstance().load
 * before loading ads. canLoad reports whether Vungle is already initialised. doLoad stores the
 * config and starts Vungle.init on the main thread with the application context. It then finishes
 * the load with success or with a formatted error message.
 */
package app.vungle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import app.adconfig.AdConfig2;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

/**
 * vungle sdk 提供者
 *
 * 单例
 */
@SuppressLint("LongLogTag")
public class VungleSdkProvider extends AdLoader2 {

    public static volatile VungleSdkProvider instance;

    /**
     * Synchronized so that concurrent first calls still create a single shared instance.
     */
    public static synchronized VungleSdkProvider getInstance() {
        if (instance == null) {
            instance = new VungleSdkProvider();
        }
        return instance;
    }

    @Override
    public boolean canLoad(Context context) {
        return Vungle.isInitialized();
    }

    @Override
    public void doLoad(Context context, AdConfig2 config) {
        this.adConfig = config;
        AdsManager.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                String appId = "YOUR_VUNGLE_APP_ID";
                //这里动态更新
                if (adConfig != null && !TextUtils.isEmpty(adConfig.getAppId())) {
                    appId = adConfig.getAppId();
                }
                // The application context is used, so the SDK gets a context not tied to the
                // caller's activity.
                Vungle.init(appId, context.getApplicationContext(), new InitCallback() {
                    @Override
                    public void onSuccess() {
                        finishLoad(true, null);
                    }

                    @Override
                    public void onError(VungleException exception) {
                        String msg;
                        if (exception != null) {
                            // For example exception code 10 with message "timeout" gives "error:
                            // [10, timeout]" after the prefix below.
                            msg = "[" + exception.getExceptionCode() + ", " + exception.getLocalizedMessage() + "]";
                        } else {
                            msg = "message is null";
                        }
                        finishLoad(false, "error: " + msg);
                    }

                    @Override
                    public void onAutoCacheAdAvailable(String placementId) {
                    }
                });
            }
        });

    }

    @Override
    public String getNetworkName() {
        // All three adapters return this as their provider name.
        return "Vungle";
    }

    @Override
    public String getPlacement() {
        return "6.12.0";
    }

    @Override
    public String getAdUnitId() {
        return "vunm";
    }
}
