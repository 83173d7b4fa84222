/*
 * Provides shared gatekeeping and failure reporting for ad loaders. canLoad runs its checks in a
 * fixed order and, on the first one that fails, records a tracked load failure with a numeric code
 * before returning false. Subclasses supply isCached and reuse these report helpers on their own
 * failure paths.
 */
package app.ad;

import app.ads10.AdTracker;
import app.ads11.AdErrorFactory;
import app.admanager.AdManager;
import app.config.AdUnitStrategy;
import app.config.AppStrategy;
import app.net.ChannelRegistry;

public abstract class BaseAdLoader {

    public abstract boolean isCached(String placement);

    /**
     * Only the first failed check is reported. For example, a device that is offline while ads are
     * also disabled in strategy reports only 2006, because the network check runs before the
     * strategy flag.
     */
    public boolean canLoad(String placement) {
        // 检查全局开关是否开启广告
        if (AdManager.getInstance().getAdListener() != null) {
            if (!AdManager.getInstance().getAdListener().isReady()) {
                reportAdDisabled(placement);
                return false;
            }
        }
        // 检查是否联网
        if (!ChannelRegistry.isNetworkAvailable(AdManager.getAppContext())) {
            reportNoNetwork(placement);
            return false;
        }
        // 检查广告是否配置
        if (!AppStrategy.getInstance().isNovaEnabled()) {
            reportNotConfigured(placement);
            return false;
        }
        // 检查指定广告位是否可用
        if (!AdUnitStrategy.getInstance().isPlacementEnabled(placement)) {
            reportNotAllowed(placement);
            return false;
        }
        return true;
    }

    /**
     * Records a load with the ads10 manager on a cache hit, or when there is no cache but the
     * device is online. It returns true only on the cache hit. Offline with nothing cached records
     * nothing.
     */
    public boolean tryShowCached(String placement) {
        if (isCached(placement)) {
            app.ads10.AdManager.getInstance().trackLoad(placement);
            return true;
        } else if (ChannelRegistry.isNetworkAvailable(AdManager.getAppContext())) {
            app.ads10.AdManager.getInstance().trackLoad(placement);
        }
        return false;
    }

    /**
     * Used when an ad is already available: it tracks a start, then a failure entry with code 200
     * and message "cached".
     */
    public void reportCacheHit(String placement) {
        AdTracker tracker = new AdTracker(placement, AdSdk.adTypeCode(placement));
        tracker.trackLoadStart();
        tracker.trackLoadFailed(200, "cached", 0, "");
    }

    /**
     * Every report helper follows the same pattern: a new tracker tagged with adTypeCode, a start
     * event, then a failure carrying the code and its AdErrorFactory message.
     */
    public void reportAdDisabled(String placement) {
        AdTracker tracker = new AdTracker(placement, AdSdk.adTypeCode(placement));
        tracker.trackLoadStart();
        tracker.trackLoadFailed(3008, AdErrorFactory.fromCode("3008").getMessage(), 0, "");
    }

    public void reportNoNetwork(String placement) {
        AdTracker tracker = new AdTracker(placement, AdSdk.adTypeCode(placement));
        tracker.trackLoadStart();
        tracker.trackLoadFailed(2006, AdErrorFactory.fromCode("2006").getMessage(), 0, "");
    }

    public void reportNotConfigured(String placement) {
        AdTracker tracker = new AdTracker(placement, AdSdk.adTypeCode(placement));
        tracker.trackLoadStart();
        tracker.trackLoadFailed(3006, AdErrorFactory.fromCode("3006").getMessage(), 0, "");
    }

    public void reportNotAllowed(String placement) {
        AdTracker tracker = new AdTracker(placement, AdSdk.adTypeCode(placement));
        tracker.trackLoadStart();
        tracker.trackLoadFailed(3009, AdErrorFactory.fromCode("3009").getMessage(), 0, "");
    }
}
