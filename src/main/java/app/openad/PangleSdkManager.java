/*
 * Initializes the Pangle SDK and reports SDK details to the adapters through a lazily created
 * singleton. doLoad builds a config from the AdConfig2 app id and package, falling back to
 * manifest meta-data and the app's own package name. It then initializes PAGSdk on the main thread
 * and reports the outcome through finishLoad. canLoad reflects PAGSdk's init state, and getVersion
 * and getPlacement both return the SDK version string, or an empty string when that call throws.
 */
package app.openad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.ads9.AdLoader2;
import app.adconfig.AdConfig2;
import app.initsdk.AdsManager;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

/**
 * Initializes the Pangle SDK and reports its details.
 */
@SuppressLint("LongLogTag")
public class PangleSdkManager extends AdLoader2 {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    public static volatile PangleSdkManager instance = null;

    public static PAGConfig createConfig(Context context, String appid, String pkg) {
        PAGConfig config;
        // A null or empty appid falls back to the pangle.sdk.APPID manifest meta-data; a null or
        // empty pkg falls back to the app's own package name.
        if (TextUtils.isEmpty(appid)) {
            appid = readMetaData(context, "pangle.sdk.APPID");
        }
        if (TextUtils.isEmpty(pkg)) {
            pkg = context.getPackageName();
        }
        // Every config built here turns debug logging off and multi-process support on.
        config = new PAGConfig.Builder()
                .appId(appid)
                .setPackageName(pkg)
                .debugLog(false)
                .supportMultiProcess(true)
                .build();
        return config;
    }

    public static PangleSdkManager getInstance() {
        if (instance == null) {
            synchronized (PangleSdkManager.class) {
                if (instance == null) {
                    instance = new PangleSdkManager();
                }
            }
        }
        return instance;
    }

    public static String readMetaData(Context context, String mtdname) {
        PackageManager pkgMan = context.getPackageManager();
        try {
            ApplicationInfo appinfo = pkgMan.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appinfo != null && appinfo.metaData != null) {
                Object val = appinfo.metaData.get(mtdname);
                // Any meta-data value is turned into a string. A missing key, missing meta-data or
                // a lookup exception all give an empty string.
                return val == null ? "" : val.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public boolean canLoad(Context context) {
        return PAGSdk.isInitSuccess();
    }

    @Override
    public String getPlacement() {
        try {
            // An exception from the SDK call gives an empty string.
            return PAGSdk.getSDKVersion();
        } catch (Exception ignored) {
        }
        return "";
    }

    @Override
    public void doLoad(Context context, AdConfig2 adConfig) {
        AdsManager.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                PAGConfig defaultConfig = createConfig(context, null, null);
                PAGConfig config = null;
                // config stays null only when adConfig is null, and then the default built from
                // manifest values is used.
                if (adConfig != null) {
                    config = createConfig(context, adConfig.getAppId(), adConfig.getPackageName());
                }
                if (config == null) {
                    config = defaultConfig;
                }
                // finishLoad gets true on success, or false with the SDK's message on failure.
                PAGSdk.init(context, config, new PAGSdk.PAGInitCallback() {
                    @Override
                    public void fail(int code, String message) {
                        // init fail
                        finishLoad(false, message);
                    }

                    @Override
                    public void success() {
                        // init success
                        finishLoad(true, null);
                    }
                });
            }
        });
    }

    public String getVersion() {
        try {
            return PAGSdk.getSDKVersion();
        } catch (Exception ignored) {
        }
        return "";
    }

    @Override
    public String getNetworkName() {
        return "Pangle";
    }

    @Override
    public String getAdUnitId() {
        return "pgm";
    }

}
