/*
 * Wires the ad SDK together at startup and maps placements to short ad-type codes for tracking.
 * init registers a cloud-file listener that refreshes the strategy singletons when their files
 * change, and registers the reward and interstitial activity classes and the lifecycle hook. It
 * then pushes each non-empty AdOptions field into the static or singleton state of the loaders and
 * trackers. BaseAdLoader's report helpers call adTypeCode to tag every tracked load event.
 */
package app.ad;

import android.content.Context;
import android.text.TextUtils;

import app.admanager.AdCache;
import app.admanager.AdManager;
import app.config.AdUnitStrategy;
import app.config.AppStrategy;
import app.config2.SdkFacade;
import app.tracking.AdEventManager;
import app.tracking.AdjustTracker;

import com.fb.ads.AudienceNetworkNativesActivity;
import com.fb.ads.NativeToInterctivity;

import java.util.Arrays;

public class AdSdk {

    static {
        System.currentTimeMillis();
    }

    /**
     * Resolves the placement to its first part and looks up that entry's sub id, then maps it to a
     * code. For example, the sub id "NATIVEINTER" gives "NI". An empty or unrecognised sub id
     * gives the empty string.
     */
    public static String adTypeCode(String placement) {
        String firstPart = AdUnitStrategy.getInstance().getPlacementFirstPart(placement);
        String subId = AdCache.getEntrySubId(firstPart);
        if (TextUtils.isEmpty(subId)) {
            return "";
        }
        switch (subId) {
            case "BANNER":
                return "B";
            case "INTER":
                return "I";
            case "NATIVE":
                return "N";
            case "NATIVEINTER":
                return "NI";
            case "REWARD":
                return "R";
            case "REWARDINTER":
                return "RI";
            case "SPLASH":
                return "S";
            default:
                return "";
        }
    }

    public static void init(Context context, AdOptions options) {
        // Network strategy files only clear AdUnitStrategy caches. app_strategy.prop reloads
        // AppStrategy first, because StrategyManager.loadConfig then reads AppStrategy's placement
        // config and must see the reloaded values.
        SdkFacade.uploadFiles(new SdkFacade.CloudFileListener() {
            @Override
            public void onCloudFileUpdated(String file) {
                if (TextUtils.isEmpty(file)) {
                    return;
                }
                switch (file) {
                    case "shield_strategy.prop":
                    case "admost_strategy.prop":
                    case "max_strategy.prop":
                    case "admob_strategy.prop":
                        AdUnitStrategy.getInstance().clearCaches();
                        break;
                    case "app_strategy.prop":
                        AppStrategy.getInstance().reload();
                        AdUnitStrategy.getInstance().resetInstance();
                        StrategyManager.getInstance().loadConfig();
                        AdEventManager.obtain().loadConfig();
                        break;
                    default:
                        break;
                }
            }
        }, "app_strategy.prop", AppStrategy.getInstance().getStrategyFileName());

        // Activity classes and the lifecycle hook are registered before the null check, so they
        // are set up even when options is null.
        registerActivities(AudienceNetworkNativesActivity.class, NativeToInterctivity.class);
        AdManager.getInstance().registerLifecycle(context);
        if (options == null) {
            return;
        }
        String[] ids = options.placementIds;
        if (ids != null) {
            // Arrays.asList gives a fixed-size list backed by the ids array, so later writes to
            // that array show through in priorityPlacements.
            InterstitialLoader.priorityPlacements = Arrays.asList(ids);
        }
        if (!TextUtils.isEmpty(options.scene)) {
            // Creates the SplashLoader singleton; splashPlacement itself is a static field.
            SplashLoader.getInstance();
            SplashLoader.splashPlacement = options.scene;
        }
        if (!TextUtils.isEmpty(options.source)) {
            AdjustTracker.getInstance().interEventToken = options.source;
        }
        if (!TextUtils.isEmpty(options.extra)) {
            InterstitialManager.getInstance().setPlacementId(options.extra);
        }
        if (!TextUtils.isEmpty(options.tag)) {
            AdjustTracker.getInstance().revenueEventToken = options.tag;
        }
        if (options.listener != null) {
            AdManager.getInstance().setAdListener(options.listener);
        }
    }

    public static void registerActivities(Class<? extends AudienceNetworkNativesActivity> rewardCls, Class<? extends NativeToInterctivity> interCls) {
        AdManager.getInstance().setRewardClass(rewardCls);
        AdManager.getInstance().setInterClass(interCls);
    }

    public static void warmUp() {
        // No-op init method
    }
}
