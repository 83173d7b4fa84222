/*
 * Reads the Adjust app and tracker tokens from the app's manifest metadata. It decides from a
 * persisted status plus VPN and MCC checks whether Adjust may start, then configures and starts
 * the Adjust SDK. shouldInitAdjust is the entry point used by AdjustInit: it writes status 1 or 0
 * through AdPrefs and calls initAdjust when allowed. isOverseasAllowed, onBeforeInit and readOaid
 * are overridable hooks that initAdjust and its lifecycle listener call.
 */
package app.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.device3.DeviceIdentity;
import app.device3.RegionUtils;

import app.config2.SdkFacade;
import app.net.ChannelRegistry;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.oaid.AdjustOaid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AdjustInitializer {

    /**
     * Returns an empty map when the package lookup fails or the app has no metadata bundle. A key
     * present without a value becomes "".
     */
    public final HashMap<String, String> getAdjustTokens() {
        HashMap localObject = new HashMap(4);
        try {
            Context context=SdkFacade.getContext2();
            String packageName = context.getPackageName();
            PackageInfo packageInfo;
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);

            if (packageInfo != null) {
                Bundle bundle = packageInfo.applicationInfo.metaData;
                if (bundle != null) {
                    localObject.put("com.adjustX.sdk.appToken", bundle.getString("com.adjustX.sdk.appToken", ""));
                    localObject.put("com.adjustX.sdk.trackerToken", bundle.getString("com.adjustX.sdk.trackerToken", ""));
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return localObject;
    }

    /**
     * Returning true makes the lifecycle listener forward every resume and pause to Adjust. A
     * subclass returning false delays forwarding, as traced at the counter below.
     */
    public boolean isOverseasAllowed() {
        return true;
    }

    public void onBeforeInit(){

    }
    public void readOaid(){
        AdjustOaid.readOaid(SdkFacade.getContext2());
    }

    /**
     * The settings token wins when non-empty. AdjustInit always passes null, so the token comes
     * from metadata.
     */
    public void initAdjust(AdjustSettings adjustSettings) {
        //获取adjust token
        String mAppToken = adjustSettings.token;

        //读取meta
        HashMap localObject = getAdjustTokens();
        String defaultTracker = (String) localObject.get("com.adjustX.sdk.trackerToken");

        if (TextUtils.isEmpty(mAppToken)) {
            mAppToken = (String) localObject.get("com.adjustX.sdk.appToken");
        }

        onBeforeInit();
        readOaid();
        AdjustConfig config = new AdjustConfig(SdkFacade.getContext2(), mAppToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        // Start is delayed by 8 seconds, and events are allowed to send while the app is in the
        // background.
        config.setDelayStart(8);
        config.setSendInBackground(true);
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                Log.i("adjW", "adjust success  cam=" + adjustAttribution.campaign + ";adId=" + adjustAttribution.adid);
            }
        });

        if (!TextUtils.isEmpty(defaultTracker)) {
            config.setDefaultTracker(defaultTracker);
        }

        if (RegionUtils.isChina(SdkFacade.getContext2())) {
            config.setUrlStrategy("url_strategy_china");
        }
        // Session parameters are added before Adjust.onCreate so they attach from the first
        // session on.
        Adjust.addSessionCallbackParameter("xclient_id", SdkFacade.getClientId2());

        Adjust.onCreate(config);
        SdkFacade.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // The counter starts at 1. In the overseas case it jumps to 8 on each resume or pause.
            // Otherwise it grows by one per event: 1 rises to 8 after seven events, so the seventh
            // call and every later one reach Adjust.
            int activityCount = 1;
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }
            @Override
            public void onActivityStarted(Activity activity) {

            }
            @Override
            public void onActivityResumed(Activity activity) {
                if(isOverseasAllowed()){
                    activityCount=8;
                }else {
                    activityCount++;
                }
                if(activityCount>=8){
                    Adjust.onResume();
                }
            }
            @Override
            public void onActivityPaused(Activity activity) {
                if(isOverseasAllowed()){
                    activityCount=8;
                }else {
                    activityCount++;
                }
                if(activityCount>=8){
                    Adjust.onPause();
                }
            }
            @Override
            public void onActivityStopped(Activity activity) {

            }
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }
            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });


    }

    /**
     * An empty, null or "NULL" list falls back to the AdjustSettings default. Entries are
     * comma-separated and kept only when three characters long after trimming. For example, "310,
     * 4,abc" keeps "310" and "abc" but drops " 4". A device MCC matches when it equals a trimmed
     * entry; an empty MCC never matches.
     */
    public final boolean isMccBlacklisted(String blackList) {
        String mcc=DeviceIdentity.getMcc();
        List<String> blacklistByConfig = new ArrayList<>();
        if(blackList==null||"".equals(blackList)||"NULL".equals(blackList)){
            AdjustSettings adjustSettings = new AdjustSettings();
            blackList = adjustSettings.mccBlacklist;
        }
        String[] blacklistByConfigs = blackList.trim().split(",");

        if (blacklistByConfigs != null && blacklistByConfigs.length > 0) {
            for(int i=0;i< blacklistByConfigs.length;i++){
                String s = blacklistByConfigs[i];
                if ((!TextUtils.isEmpty(s)) && (s.trim().length() == 3)) {
                    blacklistByConfig.add(s);
                }
            }
        }
        if (!TextUtils.isEmpty(mcc)) {
            Iterator iterator = blacklistByConfig.iterator();
            while (iterator.hasNext()) {
                if (mcc.equals((((String) iterator.next())).trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Status 1 initializes at once. Status 0 refuses without rechecking, so a block persists
     * across launches. Any other status runs the checks and stores the outcome. When enabled is
     * false, every check and the stored status are skipped and initAdjust runs directly.
     */
    public boolean shouldInitAdjust(AdjustSettings settings) {
        if (settings == null) {
            return false;
        }
        if (settings.enabled) {
            long historyAdStatus = AdPrefs.getStatus();//-1 第一次
            if (historyAdStatus == 1) {
                //initialied success
                initAdjust(settings);
                return true;
            }else if (historyAdStatus == 0){
                return false;
            } else {
                // When SdkFacade.isCrashTracking() is false, the VPN and MCC checks are skipped
                // and the decision is stored as 1.
                if(!SdkFacade.isCrashTracking()){
                    AdPrefs.setStatus(1);
                    //进行初始化
                    initAdjust(settings);
                    return true;
                }
                // The VPN check runs before the MCC check, so a device failing both reports "vpn".
                if (settings.vpnCheck){
                    //启用vpn打开
                    if (ChannelRegistry.isVpnActive(SdkFacade.getContext2())) {
                        AdPrefs.setStatus(0);
                        AdjustEvents.reportInitBlocked("vpn");
                        return false;
                    } else if (isMccBlacklisted(settings.mccBlacklist)) {
                        //mcc黑名单
                        AdPrefs.setStatus(0);
                        AdjustEvents.reportInitBlocked("black_mcc");
                        return false;
                    } else {
                        //pass
                        AdPrefs.setStatus(1);
                        //进行初始化
                        initAdjust(settings);
                        return true;
                    }
                }else{
                    //启用vpn关闭
                    if (isMccBlacklisted(settings.mccBlacklist)) {
                        //mcc黑名单
                        AdPrefs.setStatus(0);
                        AdjustEvents.reportInitBlocked("black_mcc");
                        return false;
                    } else {
                        //pass
                        AdPrefs.setStatus(1);
                        //进行初始化
                        initAdjust(settings);
                        return true;
                    }
                }
            }
        } else {
            initAdjust(settings);
            return true;
        }
    }

}
