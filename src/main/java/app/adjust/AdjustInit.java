/*
 * Decides when, and with which settings, Adjust initialization is attempted. It reads three remote
 * config keys into an AdjustSettings and hands them to shouldInitAdjust. setup stores caller
 * fallbacks and registers a config callback. On a first run with no config yet, it schedules
 * AdjustWorker's timeout; otherwise it initializes at once. If config arrives first, the callback
 * reinitializes and cancels the timeout. If the timeout fires first, initWithDefaults runs
 * instead. The shared initialized flag stops further attempts after one success.
 */
package app.adjust;

import app.config2.SdkFacade;
import app.device3.ProcessUtil;

import java.util.Map;

public class AdjustInit extends AdjustInitializer {
    /**
     * Set only after shouldInitAdjust returns true. Both init paths check it first, so once it is
     * set, later config callbacks and timeouts attempt nothing.
     */
    public volatile static boolean initialized;
    public static final AdjustInit instance = new AdjustInit();
    // 默认adjust关开关
    public static boolean allowInitAdjust;
    // 默认vpn开关
    public static boolean allowInitVpn;
    // 默认mcc黑名单
    public static String blackMccList;

    public static void reinit(){
        initFromConfig();
    }

    /**
     * A missing enable or VPN key reads as "1", which turns that option on; any other value, such
     * as "0", turns it off. The MCC key falls back to the blacklist passed to setup when it reads
     * the "-100" sentinel.
     */
    public static void initFromConfig() {
        AdjustSettings settings = new AdjustSettings();
        settings.token=null;
        //开关
        String configKey = "jaokkTn";
        String defaultValue = "1";
        String configValue = SdkFacade.getStringOrDefault(configKey, defaultValue);
        if ("1".equals(configValue)) {
            settings.enabled=true;
        } else {
            settings.enabled=false;
        }

        //vpn
        String configKey1 = "6HFfogT";
        String defaultValue1 = "1";
        String configValue1 = SdkFacade.getStringOrDefault(configKey1, defaultValue1);
        if ("1".equals(configValue1)) {
            settings.vpnCheck=true;
        } else {
            settings.vpnCheck=false;
        }

        //mcc黑名单
        String configKey2 = "uPPIyx8";
        String defaultValue2 = "-100";
        String configValue2 = SdkFacade.getStringOrDefault(configKey2, defaultValue2);
        if ("-100".equals(configValue2)) {
            settings.mccBlacklist = blackMccList;
        } else {
            settings.mccBlacklist=configValue2;
        }

        // A false result leaves the flag unset, so a later call runs shouldInitAdjust again.
        if (!initialized) {
            if(instance.shouldInitAdjust(settings)){
                initialized = true;
            }
        }
    }

    public static void setup(boolean allowAdjust, boolean allowVpnCheck, String mccBlacklist) {
        // Runs only when the process name matches this package name (the main process), ignoring case; otherwise
        // nothing is stored, registered or scheduled.
        boolean sameApp = ProcessUtil.getProcessName().equalsIgnoreCase(SdkFacade.getContext2().getPackageName());
        if (!sameApp) {
            //the app not equals
            return;
        }
        // These are the fallbacks used when config keys are absent. initWithDefaults uses all
        // three; initFromConfig uses only the blacklist.
        allowInitAdjust = allowAdjust;
        allowInitVpn = allowVpnCheck;
        blackMccList = mccBlacklist;

        // The callback fires for any tracked event. Only a parameter map containing the enable key
        // counts as config arrival. That reinitializes and cancels the pending timeout, so
        // defaults are not applied afterwards.
        SdkFacade.trackEventWithCallback(new SdkFacade.EventCallback() {
            @Override
            public void onEvent(String action, Map<String, String> param) {
                if(param.containsKey("jaokkTn")){
                    //配置拉取成功
                    //初始化adjust
                    reinit();
                    AdjustWorker.getInstance().cancelPending();
                }
            }
        });

        // Status -1 means no decision has been stored yet. On that first run without config, init
        // waits for either the config callback or the 15 s timeout. With config already present,
        // or on any later run, it initializes immediately.
        long initStauts = AdPrefs.getStatus();
        //第一次
        if (initStauts == -1) {
            String configValue = SdkFacade.getStringOrDefault("jaokkTn", "-100");
            if ("-100".equals(configValue)) {
                //stay waiting, not report local init adjust
                AdjustWorker.getInstance().scheduleTimeout();
            }else{
                initFromConfig();
            }
        } else {
            initFromConfig();
        }
    }


    /**
     * Works like initFromConfig, except that a missing enable or VPN key falls back to setup's
     * allowInitAdjust and allowInitVpn instead of meaning on. For example, with no config and
     * setup(false, true, list), enabled is false and vpnCheck is true.
     */
    public static void initWithDefaults() {
        AdjustSettings settings = new AdjustSettings();
        settings.token=null;
        //开关
        String configKey = "jaokkTn";
        String defaultValue = "-100";
        String configValue = SdkFacade.getStringOrDefault(configKey, defaultValue);
        if ("-100".equals(configValue)) {
            settings.enabled=allowInitAdjust;
        } else if ("1".equals(configValue)) {
            settings.enabled=true;
        } else {
            settings.enabled=false;
        }

        //vpn
        String configKey1 = "6HFfogT";
        String defaultValue1 = "-100";
        String configValue1 = SdkFacade.getStringOrDefault(configKey1, defaultValue1);
        if ("-100".equals(configValue1)) {
            settings.vpnCheck=allowInitVpn;
        } else if ("1".equals(configValue1)) {
            settings.vpnCheck=true;
        } else {
            settings.vpnCheck=false;
        }

        //mcc黑名单
        String configKey2 = "uPPIyx8";
        String defaultValue2 = "-100";
        String configValue2 = SdkFacade.getStringOrDefault(configKey2, defaultValue2);
        if ("-100".equals(configValue2)) {
            settings.mccBlacklist = blackMccList;
        } else {
            settings.mccBlacklist=configValue2;
        }

        if (!initialized) {
            if(instance.shouldInitAdjust(settings)){
                initialized = true;
            }
        }
    }

}
