package org.brilaria.base.network.huawei;

import android.annotation.SuppressLint;
import android.content.Context;

import app.adconfig.AdConfig2;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;

import com.huawei.hms.ads.HwAds;

/**
 * Initializes Huawei Ads once (key "hwm"). The Huawei adapters read their network name and versions
 * from it.
 */
@SuppressLint("LongLogTag")
public class HuaweiInitManager extends AdLoader2 {

    public static volatile HuaweiInitManager instance;

    public static synchronized HuaweiInitManager getInstance() {
        if (instance == null) {
            instance = new HuaweiInitManager();
        }
        return instance;
    }

    @Override
    public String getAdUnitId() {
        return "hwm";
    }

    @Override
    public String getNetworkName() {
        return "Huawei";
    }

    @Override
    public String getPlacement() {
        // The SDK version, as the siblings report it.
        return HwAds.getSDKVersion();
    }

    @Override
    public boolean canLoad(Context context) {
        // The SDK has no init-state query; the loader's blocked flag records a finished init.
        return false;
    }

    @Override
    public void doLoad(final Context context, AdConfig2 config) {
        // HwAds.init is synchronous; it runs on the main thread and its outcome ends the load.
        AdsManager.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    HwAds.init(context);
                    finishLoad(true, null);
                } catch (Exception e) {
                    finishLoad(false, "error: " + e.getMessage());
                }
            }
        });
    }
}
