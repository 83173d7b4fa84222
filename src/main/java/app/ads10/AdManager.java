/*
 * Caches loaded ads for the whole process and schedules preloads. Ads are keyed first by the
 * placement pair's first value, then by getCacheKey, and each key holds a list of AdSource in
 * arrival order. Loaders call addLoaded when an ad arrives. Callers take ads with pollAd or the
 * typed getters, which go through takeAd and pruneAndCheck so that unshowable heads are dropped
 * first. The preload methods start loads and stamp shownTimes so isShownRecently can throttle
 * repeats, and they queue failures with mediation code "5001" into pendingLoaders for a later
 * loadPending pass.
 */
package app.ads10;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import app.admanager.AdCache;
import app.ads11.AdMarker;
import app.config.AdUnitStrategy;
import app.report.AdEvent;
import app.executor.BackgroundExecutor;
import app.tracking.AdEventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdManager implements AdMarker {

    /**
     * Double-checked lazy singleton: instance is volatile, so a thread that sees it non-null also
     * sees the fully constructed object.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Queues a loader for the next loadPending pass under the list's own monitor, which
     * loadPending also holds for its whole pass. A loader added twice is queued twice.
     */
    public final void addPending(AdUnit loader) {
        synchronized (pendingLoaders) {
            if (pendingLoaders != null) {
                pendingLoaders.add(loader);
            }
        }
    }

    /**
     * Appends a freshly loaded ad to its unit's list, creating the inner map and list on first
     * use. Empty unit ids, null sources and units unknown to AdUnitStrategy are ignored. A source
     * already in the list (by equals) is not added again, so repeated callbacks cannot queue one
     * ad twice.
     */
    public final void addLoaded(String unitId, AdSource source) {
        synchronized (loadedAds) {
            if (TextUtils.isEmpty(unitId) || source == null) {
                return;
            }

            //根据广告位ID获取配置信息
            Pair<String, String> info = AdUnitStrategy.getInstance().getPlacementPair(unitId);
            if (info == null) {
                //未在广告策略文件中找到该广告位
                return;
            }

            //根据平台名称获取存储广告的map
            if (!loadedAds.containsKey(info.first) || loadedAds.get(info.first) == null) {
                loadedAds.put(info.first, new HashMap<String, ArrayList<AdSource>>());
            }

            Map<String, ArrayList<AdSource>> entries = loadedAds.get(info.first);
            //如果当前广告位的 存储已经加载成功的广告列表 不存在，初始化ArrayList

            if (!entries.containsKey(getCacheKey(unitId, info)) || entries.get(getCacheKey(unitId, info)) == null) {
                entries.put(getCacheKey(unitId, info), new ArrayList<AdSource>());
            }

            //如果当前缓存中没有该广告，执行添加操作
            if (!entries.get(getCacheKey(unitId, info)).contains(source)) {
                entries.get(getCacheKey(unitId, info)).add(source);
            }
        }
    }

    /**
     * pollAd removes the head before the type check, so a head of another type is taken out of the
     * cache and null is returned.
     */
    public final Interstitial getInterstitial(String unitId) {
        AdSource source = pollAd(unitId);
        if (source != null && source instanceof Interstitial) {
            return (Interstitial) source;
        }
        return null;
    }

    /**
     * Like getInterstitial: the head is removed before the RewardedAd2 check.
     */
    public final RewardedAd2 getRewardedAd(String unitId) {
        AdSource source = pollAd(unitId);
        if (source != null && source instanceof RewardedAd2) {
            return (RewardedAd2) source;
        }
        return null;
    }

    /**
     * BannerAd caches its results as AdWrapper, so those are returned here.
     */
    public final AdWrapper getBannerAd(String unitId) {
        AdSource source = pollAd(unitId);
        if (source != null && source instanceof AdWrapper) {
            return (AdWrapper) source;
        }
        return null;
    }

    private static volatile AdManager instance;

    /**
     * Returns the first showable ad of the configured mediation platform.
     */
    public final AdWrapper getPreferredAd() {
        // The app key is mapped in two steps, first to an index and then to a placement-entry
        // prefix. An unknown key stays at -1 and falls to the empty prefix. Example: the second
        // case gives 1 and then the prefix "max", so only entries starting with "max_" are
        // searched.
        int platformInt = -1;
        switch (app.admanager.AdManager.getInstance().getAppKey()) {
            case "AdMob":
                platformInt = 0;
                break;
            case "MAX":
                platformInt = 1;
                break;
            case "AdMost":
                platformInt = 2;
                break;
            case "Shield":
                platformInt = 3;
                break;
            default:
                break;
        }

        String platform = "";
        switch (platformInt) {
            // The mediation codes of app.config.AppStrategy.MediationType, which begin the pool's
            // placement entries ("adm_NATIVE" …); "ab"/"mx"/"at"/"sd" matched no entry.
            case 0:
                platform = "adm";
                break;
            case 1:
                platform = "max";
                break;
            case 2:
                platform = "admost";
                break;
            case 3:
                platform = "shi";
                break;
            default:
                platform = "";
                break;
        }
        // The cast holds because getReadyAd only returns AdWrapper instances; null means nothing
        // showable was found for the platform.
        AdSource source = getReadyAd(platform);
        if (source != null) {
            return (AdWrapper) source;
        }

        return null;
    }

    /**
     * Returns the first showable AdWrapper across every placement entry of the platform, without
     * removing or pruning. Entry order follows map iteration, so which one comes first is unspecified.
     */
    @Nullable
    public final AdSource getReadyAd(String platform) {
        // The "" literal set by getPreferredAd's default branch ends the search here, before the
        // lock is taken.
        if (platform == "") {
            return null;
        }
        synchronized (loadedAds) {
            // Every placement entry of the platform is looked at, and only AdWrapper ads (the
            // only kind getPreferredAd hands out; an Interstitial there threw ClassCastException).
            for (String entry : loadedAds.keySet()) {
                Map<String, ArrayList<AdSource>> map = loadedAds.get(entry);
                // Matching uses the prefix plus "_", so "adm" does not match entries beginning
                // with "admost_".
                if (!entry.startsWith(platform + "_") || map == null || map.isEmpty()) {
                    continue;
                }
                for (String inter : map.keySet()) {
                    ArrayList<AdSource> ads = map.get(inter);
                    if (ads != null && !ads.isEmpty()) {
                        for (AdSource ad : ads) {
                            // Ads that fail canShow are skipped but left in place; only
                            // pruneAndCheck removes them.
                            if (ad instanceof AdWrapper && ad.canShow()) {
                                return ad;
                            }
                        }
                    }
                }
            }
            return null;
        }
    }

    public final AdSource pollAd(String unitId) {
        return takeAd(unitId, true);
    }

    /**
     * With eliminate false the head stays cached, which is how BaseAdLoader.startLoad peeks at a
     * ready ad. pruneAndCheck runs first, so when it returns true the list is non-empty and its
     * head passes canShow. The ad is then stamped with the requesting unit id through setAdId.
     */
    public final AdSource takeAd(String unitId, boolean eliminate) {
        synchronized (loadedAds) {
            //根据广告位ID获取配置信息
            Pair<String, String> info = AdUnitStrategy.getInstance().getPlacementPair(unitId);
            if (info == null) {
                //未在广告策略文件中找到该广告位
                return null;
            }
            if (pruneAndCheck(unitId, info)) {
                AdSource source = null;
                if (eliminate) {
                    source = loadedAds.get(info.first).get(getCacheKey(unitId, info)).remove(0);
                } else {
                    source = loadedAds.get(info.first).get(getCacheKey(unitId, info)).get(0);
                }
                if (source != null) {
                    source.setAdId(unitId);
                }
                return source;
            }
            return null;
        }
    }

    /**
     * Returns false until app.admanager.AdManager has an app context, and also for empty or
     * unknown unit ids. Otherwise it returns pruneAndCheck's result, so asking also discards dead
     * heads.
     */
    public final boolean hasLoaded(String unitId) {
        if (app.admanager.AdManager.getAppContext() == null) {
            return false;
        }
        synchronized (loadedAds) {
            if (TextUtils.isEmpty(unitId)) {
                return false;
            }
            //根据广告位ID获取配置信息
            Pair<String, String> info = AdUnitStrategy.getInstance().getPlacementPair(unitId);
            if (info == null) {
                //未在广告策略文件中找到该广告位
                return false;
            }
            return pruneAndCheck(unitId, info);
        }
    }

    /**
     * Walks the unit's list from the front, removing each head that fails canShow, and stops at
     * the first showable one. Expired heads are tagged before removal; heads failing canShow for
     * another reason are removed untagged. Example: [closed, expired, ready] ends as [ready] and
     * returns true, while a list of only dead ads ends empty and returns false. info must be
     * non-null.
     */
    public final synchronized boolean pruneAndCheck(String unitId, Pair<String, String> info) {
        boolean hasAd = false;

        if (loadedAds.containsKey(info.first) && loadedAds.get(info.first) != null) {
            Map<String, ArrayList<AdSource>> entries = loadedAds.get(info.first);
            if (entries.containsKey(getCacheKey(unitId, info)) && entries.get(getCacheKey(unitId, info)) != null && !entries.get(getCacheKey(unitId, info)).isEmpty()) {
                while (entries.get(getCacheKey(unitId, info)).size() > 0) {
                    AdSource ad = entries.get(getCacheKey(unitId, info)).get(0);
                    if (ad.canShow()) {
                        hasAd = true;
                        break;
                    } else {
                        if (ad.isExpired()) {
                            ad.setAdPosition("expired");
                        }
                        entries.get(getCacheKey(unitId, info)).remove(0);
                    }
                }
            }
        }
        return hasAd;
    }

    /**
     * Runs on the background executor while holding the pendingLoaders lock. A loader whose unit is
     * already cached or was loaded recently is skipped; the list is cleared after the pass.
     */
    public final void loadPending() {
        // The pass runs on the executor. Holding the pendingLoaders monitor throughout makes
        // addPending calls from other threads wait until after the clear, so a loader queued
        // mid-pass is not wiped.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (pendingLoaders) {
                    for (AdUnit loader : pendingLoaders) {
                        // A loader starts only if its unit has no showable cached ad and no recent
                        // stamp. Started loaders are stamped so that an immediate second pass
                        // skips them.
                        if (!hasLoaded(loader.getPlacement()) && !isShownRecently(loader.getPlacement())) {
                            loader.load();
                            recordTime(loader.getPlacement(), SystemClock.elapsedRealtime());
                        } else {
                            //跳出此轮循环 (skip this one: it was a return, which left every later
                            // loader unstarted and the list never cleared)
                            continue;
                        }
                    }
                    // Skipped loaders are dropped too and are not retried unless queued again.
                    pendingLoaders.clear();
                }
            }
        });
    }

    /**
     * The entry's sub id picks a one- or two-letter type, for example "REWARDINTER" becomes "RI".
     * An empty sub id sends nothing, and an unmatched sub id sends an empty type. A unit unknown
     * to AdUnitStrategy still sends, with a null network unit id and an empty type.
     */
    public final void trackLoad(String unitId) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Pair<String, String> info = AdUnitStrategy.getInstance().getPlacementPair(unitId);
                String adType = "";
                if (info != null) {
                    String type = AdCache.getEntrySubId(info.first);
                    if (TextUtils.isEmpty(type)) {
                        return;
                    }
                    switch (type) {
                        case "NATIVE":
                            adType = "N";
                            break;
                        case "SPLASH":
                            adType = "S";
                            break;
                        case "INTER":
                            adType = "I";
                            break;
                        case "NATIVEINTER":
                            adType = "NI";
                            break;
                        case "REWARD":
                            adType = "R";
                            break;
                        case "REWARDINTER":
                            adType = "RI";
                            break;
                        case "BANNER":
                            adType = "B";
                            break;
                        default:
                            break;
                    }
                }
                AdEvent event = new AdEvent();
                event.setUnitId(unitId);
                event.setNetworkUnitId(info == null ? null : info.second);
                event.setMediationId(app.admanager.AdManager.getInstance().getAppKey());
                event.setAdType(adType);
                AdEventManager.obtain().onAdInventory(event);
            }
        });
    }

    /**
     * For each non-empty, known unit that was not requested recently, starts the preload that
     * matches its entry's sub id; unmatched sub ids are skipped. Returns true once any unit
     * reaches a handled case, even if preloadBanner then returns false for lack of an activity.
     */
    public final boolean preloadAll(List<String> unitIds) {
        if (unitIds == null) {
            return false;
        }
        boolean isNeedRefresh = false;
        for (String unitId : unitIds) {
            if (TextUtils.isEmpty(unitId)) {
                continue;
            }
            //根据广告位ID获取配置信息
            Pair<String, String> info = AdUnitStrategy.getInstance().getPlacementPair(unitId);
            if (info == null) {
                //未在广告策略文件中找到该广告位
                continue;
            }
            if (isShownRecently(unitId)) {
                continue;
            }

            String type = AdCache.getEntrySubId(info.first);
            if (TextUtils.isEmpty(type)) {
                continue;
            }
            switch (type) {
                case "NATIVE":
                case "BANNER":
                    preloadBanner(unitId, type, null);
                    isNeedRefresh = true;
                    break;
                case "INTER":
                case "NATIVEINTER":
                case "REWARDINTER":
                case "SPLASH":
                    preloadInterstitial(unitId, type);
                    isNeedRefresh = true;
                    break;
                case "REWARD":
                    preloadRewarded(unitId);
                    isNeedRefresh = true;
                    break;
            }
        }
        return isNeedRefresh;
    }

    /**
     * Both outcomes reset the stamp to 0, which makes isShownRecently measure from boot, so the
     * unit can be preloaded again. A failure with mediation code "5001" also queues this same
     * instance for loadPending. Always returns true.
     */
    public final boolean preloadInterstitial(String unitId, String type) {
        Interstitial.InterstitialBuilder builder = new Interstitial.InterstitialBuilder(unitId);
        builder.setType(type);
        AdRequest2.AdRequestBuilder loaderBuilder = new AdRequest2.AdRequestBuilder();
        loaderBuilder.setLoadType("LOAD_PRELOAD");
        builder.setConfig(loaderBuilder.build());
        final Interstitial interstitial = builder.build();
        interstitial.setLoadListener(new LoadListener() {
            @Override
            public void onAdLoaded(String unitId) {
                recordTime(unitId, 0L);
            }

            @Override
            public void onLoadFailed(String unitId, app.ads11.AdError2 error) {
                if ("5001".equals(error.getMediationCode())) {
                    addPending(interstitial);
                }
                recordTime(unitId, 0L);
            }
        });
        interstitial.load();
        recordTime(unitId, SystemClock.elapsedRealtime());
        return true;
    }

    /**
     * Needs a current activity for the banner view and returns false without one. A null options
     * gets muted preload defaults; options that are passed in are used as given. Listener handling
     * mirrors preloadInterstitial.
     */
    public final boolean preloadBanner(String unitId, String type, AdOptions options) {
        Activity activity = app.admanager.AdManager.getInstance().getCurrentActivity();
        if (activity == null) {
            return false;
        }
        BannerAd2.BannerBuilder builder = new BannerAd2.BannerBuilder(app.admanager.AdManager.getInstance().getCurrentActivity(), unitId);
        if (options == null) {
            AdOptions.AdOptionsBuilder builder1 = new AdOptions.AdOptionsBuilder();
            builder1.setMute(true);
            builder1.setLoadType("LOAD_PRELOAD");
            options = builder1.build();
        }
        builder.setOptions(options);
        builder.setAdType(type);
        final BannerAd2 banner = builder.build();
        banner.setListener(new LoadListener2() {
            @Override
            public void onAdLoaded(String unitId) {
                recordTime(unitId, 0L);
            }

            @Override
            public void onAdFailedToLoad(String unitId, app.ads11.AdError2 adError) {
                if ("5001".equals(adError.getMediationCode())) {
                    addPending(banner);
                }
                recordTime(unitId, 0L);
            }
        });
        banner.load();
        recordTime(unitId, SystemClock.elapsedRealtime());
        return true;
    }

    public final void preloadRewarded(String unitId) {
        loadRewarded(unitId, null);
    }

    /**
     * With a showable cached ad, the callback gets true at once and nothing loads. Without a
     * callback the call is a preload and is skipped if the unit was requested recently; with a
     * callback it always loads. With no current activity nothing happens and the callback is never
     * called.
     */
    public final void loadRewarded(String unitId, final ShowCallback callback) {
        Activity activity = app.admanager.AdManager.getInstance().getCurrentActivity();
        if (activity != null) {
            if (hasLoaded(unitId)) {
                if (callback != null) {
                    callback.onResult(true);
                }
                return;
            }
            if (isShownRecently(unitId) && callback == null) {
                return;
            }
            RewardedAd2.Builder builder = new RewardedAd2.Builder(activity, unitId);
            AdRequest2.AdRequestBuilder loaderBuilder = new AdRequest2.AdRequestBuilder();
            loaderBuilder.setLoadType("LOAD_PRELOAD");
            builder.setConfig(loaderBuilder.build());
            final RewardedAd2 rewardedAd = builder.build();
            rewardedAd.setLoadListener(new LoadListener() {
                @Override
                public void onAdLoaded(String unitId) {
                    if (callback != null) {
                        callback.onResult(true);
                    }
                    recordTime(unitId, 0L);
                }

                @Override
                public void onLoadFailed(String unitId, app.ads11.AdError2 error) {
                    if ("5001".equals(error.getMediationCode())) {
                        AdManager.getInstance().addPending(rewardedAd);
                    }
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    recordTime(unitId, 0L);
                }
            });
            rewardedAd.load();
            recordTime(unitId, SystemClock.elapsedRealtime());
        }
    }

    /**
     * Only units that AdUnitStrategy knows are stamped, so shownTimes holds no entries for empty
     * or unknown ids.
     */
    private void recordTime(String unitId, Long time) {
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        Pair<String, String> info = AdUnitStrategy.getInstance().getPlacementPair(unitId);
        if (info == null) {
            return;
        }
        shownTimes.put(unitId, time);
    }

    /**
     * Example: with a limit of 30000 ms, a stamp of 100000 and a current time of 120000, the gap
     * is 20000 <= 30000, so the unit counts as recent. A stamp of 0 counts as recent only during
     * the first limit milliseconds after boot.
     */
    private boolean isShownRecently(String unitId) {
        boolean isShownRecently = shownTimes.containsKey(unitId) && SystemClock.elapsedRealtime() - shownTimes.get(unitId) <= AdUnitStrategy.getInstance().getUnitPreloadLimitTime();
        return isShownRecently;
    }

    /**
     * For "at" the key includes the hash of the unit's app.admanager.AdManager.params entry, for example
     * "second(12345)". So one platform unit with different params is cached apart.
     */
    public final String getCacheKey(String unitId, Pair<String, String> info) {
        // Units of any other platform, and "at" units without a params entry, are keyed by
        // info.second alone, so units that share it also share one list.
        if ("at".equals(info.first)) {
            Map<String, Object> params = app.admanager.AdManager.params;
            if (params != null && params.get(unitId) != null) {
                int code = app.admanager.AdManager.params.get(unitId).hashCode();
                return String.format("%1$s(%2$s)", info.second, code);
            }
        }
        return info.second;
    }

    private static volatile List<AdUnit> pendingLoaders = new ArrayList<>();
    /**
     * Static, so every loader in the process shares it. It maps a unit id to an elapsedRealtime
     * stamp, or to 0 after a load finished.
     */
    private static volatile Map<String, Long> shownTimes = new ConcurrentHashMap<>();

    /**
     * Maps platform entry (info.first) to cache key to ads in arrival order. The inner maps and
     * lists are plain collections, and addLoaded, getReadyAd, takeAd and hasLoaded touch them
     * under the loadedAds monitor.
     */
    private static final Map<String, Map<String, ArrayList<AdSource>>> loadedAds = new ConcurrentHashMap<>();
}
