/*
 * Static ad facade for the game: fixed unit ids, rate-limited preloading of the in-app
 * interstitial and rewarded units, play methods that forward events to one shared
 * AdMediationCallback, and banner load, show and hide. Usual path: isXCached returns false and
 * calls preloadX, which checks the 1.5 s gap, the status map and the showing flag, then
 * xLoadWithCallBack marks the unit 0 (loading) and moves it to 3 on either load result, retrying
 * through preloadX after a failure. The status maps, timestamps and showing flags are static
 * fields shared by all callers, with no synchronization.
 */
package org.brilaria.game.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Keep;

import app.ad.AdListener2;
import app.ad.InterstitialLoader;
import app.ad.InterstitialManager;
import app.ad.LoadListener;
import app.ad.SplashLoader;
import app.device2.DeviceSdk;
import app.admanager.AdManager;
import app.ads11.AdError2;
import app.ads10.AdOptions;
import app.ads10.BannerAd2;
import app.ads10.LoadListener2;

import com.applovin.sdk.AppLovinPrivacySettings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Ad Helper
 */

@Keep
public class AdHelper {

    public static final String AF_NEWUSER_INTER = "AF_newuser_inter"; // 新手插屏
    public static final String AF_TOPECPM_REWARD = "AF_topecpm_reward";
    public static final String AF_TOPECPM_INTER = "AF_topecpm_inter";
    public static final String AF_INAPP_INTER = "AF_inapp_inter"; // 独立游戏插屏
    public static final String AF_INAPP_REWARD = "AF_inapp_reward"; // 独立游戏激励
    public static final String AF_INAPP_BANNER = "AF_inapp_banner"; // 独立游戏banner
    public static final String AF_SPLASH_APPOPEN = "AF_splash_appopen"; // 独立游戏开屏
    public static final String BANNER_320_50 = "320x50";
    public static final String BANNER_300_250 = "300x250";

    public static final String TAG = "AdHelper";


    /**
     * Minimum gap in milliseconds between two preloads of the same ad type, compared against
     * System.currentTimeMillis differences.
     */
    public static final long INVOKE_LIMIT_TIME = 1500;

    //广告的缓存
    public static final HashMap<String, Integer> REWARD_CACHE_MAP = new HashMap<String, Integer>(); // 缓存当前激励视频的状态
    /**
     * Codes follow AdStatus: 0 while a load is running, 1 after a play failure, 2 after close, 3
     * after a load result or a rewarded click, 4 when an ad is shown.
     */
    public static final HashMap<String, Integer> INTERSITIAL_CACHE_MAP = new HashMap<String, Integer>(); // 缓存当前插屏的状态
    /**
     * Starts at 0, so the first preload always passes the gap check, since the current time is far
     * more than 1500.
     */
    public static long rewardLastPreloadTime = 0;
    public static long interLastPreloadTime = 0;
    /**
     * Set from the play call until close or failure; while true, preloadReward and the
     * load-failure retry do nothing.
     */
    public static boolean isRewardVideoShowing = false;
    public static boolean isInterShowing = false;

    /**
     * One listener for all units; setCallback replaces it, and while it is null events are
     * dropped.
     */
    public static AdMediationCallback adMediationCallback = null;
    public static boolean isReady = true;
    public static final String BANNER_320_100 = "320x100";
    public static final String BANNER_468_60 = "468x60";
    public static final String BANNER_728_90 = "728x90";
    public static final String BANNER_ADJUST = "adjust";
    public static final String BANNER_BOTTOM = "bottom";
    public static final String BANNER_TOP = "top";

    public static void start(Application application) {
        isReady = true;

    }

    public static String[] intersitialIds() {
        return new String[]{AF_INAPP_INTER};
    }

    public static String[] rewardUnitIds() {
        return new String[]{AF_INAPP_REWARD};
    }

    public static String[] bannerIds() {
        return new String[]{AF_INAPP_BANNER};
    }

    public static void check() {
    }


    public static boolean ready() {
        return isReady;
    }


    /**
     * Calls AdManager's saveActivity (the top-activity setter) through reflection. getDeclaredMethod only finds a method
     * declared on the runtime class itself. Failures are only printed.
     */
    public static void setTopActivity(Activity activity) {
        AdManager instance = AdManager.getInstance();
        Method method = null;

        try {
            method = instance.getClass().getDeclaredMethod("saveActivity", Activity.class);
            method.setAccessible(true);
            method.invoke(instance, activity);
            Log.e(TAG, "setTopActivity: success");
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void debugMsg(boolean msgSwitch) {
        if (msgSwitch) {
            String root = "AdHelper";
            String versionSplit = " ";
            Log.i(root, "debugMsg nova version is 2.2.1" + versionSplit);
        }
    }

    /**
     * A false answer also calls preloadIntersitial, so polling this often starts at most one load
     * per 1.5 s window.
     */
    public static boolean isIntersitialCached() {
        boolean result = InterstitialLoader.getInstance().isCached(AF_INAPP_INTER);
        if (!result) {
            preloadIntersitial();
        }
        return result;
    }

    public static boolean isIntersitialCaching() {
        // True only between interLoadWithCallBack and its onLoaded or onLoadFailed callback, since
        // both set the entry to 3.
        return INTERSITIAL_CACHE_MAP.containsKey(AF_INAPP_INTER) && INTERSITIAL_CACHE_MAP.get(AF_INAPP_INTER) == 0;
    }

    /**
     * Unlike isIntersitialCached, a false answer here starts no preload.
     */
    public static boolean isNewUserIntersitialReady() {
        return InterstitialLoader.getInstance().isCached(AF_NEWUSER_INTER);
    }

    public static boolean isRewardCached() {
        boolean result = InterstitialManager.getInstance().isCached(AF_INAPP_REWARD);
        if (!result) {
            preloadReward();
        }
        return result;
    }

    public static boolean isRewardCaching() {
        return REWARD_CACHE_MAP.containsKey(AF_INAPP_REWARD) && REWARD_CACHE_MAP.get(AF_INAPP_REWARD) == 0;
    }

    public static boolean isSpalshIntersitialReady() {
        return InterstitialLoader.getInstance().isCached(AF_SPLASH_APPOPEN);
    }

    //加载banner，其他页面通过hideBanner/showBanner控制显隐
    public static void loadBanner(Context context, String size) {
        // Accepted sizes are 300x250, 320x100, 468x60, 728x90, 320x50 and adjust; 320x50 is the
        // only one declared above the rest. Calling equals on the constants means a null size does
        // not throw NullPointerException; it falls into the else branch and throws
        // IllegalArgumentException.
        if (BANNER_300_250.equals(size)
                || BANNER_320_100.equals(size)
                || BANNER_468_60.equals(size)
                || BANNER_728_90.equals(size)
                || BANNER_320_50.equals(size)
                || BANNER_ADJUST.equals(size)) {
        } else {
            throw new IllegalArgumentException("banner size is invalid, please select a banner size form AdHelper");
        }
        BannerAd2.BannerBuilder builder = new BannerAd2.BannerBuilder(context, AF_INAPP_BANNER);
        AdOptions.AdOptionsBuilder adOptionsBuilder = new AdOptions.AdOptionsBuilder();
        // The size string is set as the options' ad unit id, while the builder itself gets
        // AF_INAPP_BANNER.
        adOptionsBuilder.setAdUnitId(size);
        adOptionsBuilder.setMute(true);
        builder.setOptions(adOptionsBuilder.build());
        BannerAd2 bannerAd = builder.build();
        // Both load outcomes are ignored here; showBanner later decides readiness through
        // SplashLoader.
        bannerAd.setListener(new LoadListener2() {
            @Override
            public void onAdLoaded(String unitId) {
            }

            @Override
            public void onAdFailedToLoad(String unitId, AdError2 error) {

            }
        });

        bannerAd.load();
    }

    public static void onStart() {
        DeviceSdk.reset();
    }

    public static void playIntersitial() {
        playIntersitialByUnitId(AF_INAPP_INTER);
    }

    /**
     * isInterShowing is set before show is called, so preloads are blocked while the SDK opens the
     * ad; an uncached unit gets no callback at all.
     */
    public static void playIntersitialByUnitId(final String unitId) {
        if (InterstitialLoader.getInstance().isCached(unitId)) {
            isInterShowing = true;
            InterstitialLoader.getInstance().show(unitId, new AdListener2() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed(String unitId) {
                    super.onAdClosed(unitId);
                    isInterShowing = false;
                    INTERSITIAL_CACHE_MAP.put(unitId, 2);
                    if (adMediationCallback != null)
                        adMediationCallback.onInsitialdEnded(unitId);
                }

                @Override
                public void onAdShown(String shownUnitId) {
                    super.onAdShown(shownUnitId);
                    isInterShowing = true;
                    INTERSITIAL_CACHE_MAP.put(unitId, 4);
                    if (adMediationCallback != null)
                        adMediationCallback.onInsitialStarted(unitId);
                }

                @Override
                public void onAdFailed() {
                    super.onAdFailed();
                    isInterShowing = false;
                    INTERSITIAL_CACHE_MAP.put(unitId, 1);
                    if (adMediationCallback != null)
                        adMediationCallback.onInsitialPlayError(unitId, "");
                }

                // A reward event on an interstitial reaches the callback as onRewardEnded followed
                // by onRewardRewarded.
                @Override
                public void onAdRewarded() {
                    super.onAdRewarded();
                    if (adMediationCallback != null) {
                        adMediationCallback.onRewardEnded(unitId);
                        adMediationCallback.onRewardRewarded(unitId);
                    }

                }
            });
        }
    }

    public static void playNewUserIntersitial() {
        playIntersitialByUnitId(AF_NEWUSER_INTER);
    }

    public static void playReward() {
        playRewardByUnitId(AF_INAPP_REWARD);
    }

    public static void playRewardByUnitId(final String unitId) {
        // No callback runs on close, so onRewardEnded reaches the listener only together with a
        // reward; a close without a reward only clears the flag and stores 2.
        if (InterstitialManager.getInstance().isCached(unitId)) {
            isRewardVideoShowing = true;
            InterstitialManager.getInstance().showAd(unitId, new AdListener2() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    // A click sets the status to 3.
                    REWARD_CACHE_MAP.put(unitId, 3);
                }

                @Override
                public void onAdClosed(String unitId) {
                    super.onAdClosed(unitId);
                    isRewardVideoShowing = false;
                    REWARD_CACHE_MAP.put(unitId, 2);
                }

                @Override
                public void onAdShown(String shownUnitId) {
                    super.onAdShown(shownUnitId);
                    isRewardVideoShowing = true;
                    REWARD_CACHE_MAP.put(unitId, 4);
                    if (adMediationCallback != null) {
                        adMediationCallback.onRewardStarted(unitId);
                    }
                }

                @Override
                public void onAdFailed() {
                    super.onAdFailed();
                    isRewardVideoShowing = false;
                    REWARD_CACHE_MAP.put(unitId, 1);
                    if (adMediationCallback != null) {
                        adMediationCallback.onRewardPlayError(unitId, "reward " + "onRewardPlayError");
                    }
                }

                @Override
                public void onAdRewarded() {
                    super.onAdRewarded();

                    if (adMediationCallback != null) {
                        adMediationCallback.onRewardEnded(unitId);
                        adMediationCallback.onRewardRewarded(unitId);
                    }

                }
            });
        }
    }

    public static void playSplashIntersitial() {
        playIntersitialByUnitId(AF_SPLASH_APPOPEN);
    }

    public static void preloadIntersitial() {
        // Example: with the last preload at 10000 ms, a call at 11200 gives 1200 < 1500 and is
        // skipped, while a call at 11500 passes.
        boolean isReadyPreLoad = System.currentTimeMillis() - interLastPreloadTime >= INVOKE_LIMIT_TIME;
        boolean isIdle = !INTERSITIAL_CACHE_MAP.containsKey(AF_INAPP_INTER) || INTERSITIAL_CACHE_MAP.get(AF_INAPP_INTER) != 0; //非loading状态
        if (isReadyPreLoad && isIdle && !isInterShowing) { // 加载过频 或 正在loading 或 插屏广告正在唤起，则放弃加载
            // The timestamp is updated before the cache check, so finding the ad already cached
            // still uses up the 1.5 s window.
            interLastPreloadTime = System.currentTimeMillis();
            if (!InterstitialLoader.getInstance().isCached(AF_INAPP_INTER)) {
                INTERSITIAL_CACHE_MAP.put(AF_INAPP_INTER, 0);
                interLoadWithCallBack(AF_INAPP_INTER);
            }
        }

    }

    /**
     * No rate limit or status tracking here: it only calls isReady on the loader, and only for an
     * uncached unit.
     */
    public static void preloadIntersitialByUnitId(String unitId) {
        if (!InterstitialLoader.getInstance().isCached(unitId)) {
            InterstitialLoader.getInstance().isReady(unitId);
        }
    }

    public static void preloadNewUserIntersitial() {
        preloadIntersitialByUnitId(AF_NEWUSER_INTER);
    }

    public static void preloadReward() {

        // 距上次加载超过 INVOKE_LIMIT_TIME(1.5s)、不在loading状态且激励未在播放时，才加载广告。
        boolean isReadyPreLoad = System.currentTimeMillis() - rewardLastPreloadTime >= INVOKE_LIMIT_TIME;
        boolean isIdle = !REWARD_CACHE_MAP.containsKey(AF_INAPP_REWARD) || REWARD_CACHE_MAP.get(AF_INAPP_REWARD) != 0; //非loading状态
        if (isReadyPreLoad && isIdle && !isRewardVideoShowing) { // 加载过频 或 正在loading 或激励正在唤起，则放弃加载
            rewardLastPreloadTime = System.currentTimeMillis();
            if (!InterstitialManager.getInstance().isCached(AF_INAPP_REWARD)) { // 提前判断缓存
                REWARD_CACHE_MAP.put(AF_INAPP_REWARD, 0);
                rewardLoadWithCallBack(AF_INAPP_REWARD);
            }
        }
    }

    public static void preloadSplashIntersitial() {
        preloadIntersitialByUnitId(AF_SPLASH_APPOPEN);
    }

    public static void rewardLoadWithCallBack(String unitId) {
        // preloadReward has already stored 0; repeating it gives direct callers the same loading
        // state.
        REWARD_CACHE_MAP.put(unitId, 0);
        InterstitialManager.getInstance().loadAd(unitId, 15 * 1000, new LoadListener() {
            @Override
            public void onLoaded(String unitId) {
                super.onLoaded(unitId);
                // Success and failure both store 3, so isRewardCaching turns false after either
                // result; code 1 comes only from a play failure.
                REWARD_CACHE_MAP.put(unitId, 3);
            }

            @Override
            public void onLoadFailed(String unitId) {
                super.onLoadFailed(unitId);
                REWARD_CACHE_MAP.put(unitId, 3);
                // The status is already 3, so the retry passes the idle check, and only the 1.5 s
                // gap or a showing ad stops it.
                if (!isRewardVideoShowing && !InterstitialManager.getInstance().isCached(unitId)) {
                    // Retries through the rate-limited preload, so a failure that comes at once
                    // (offline, a closed gate) is not retried again and again on the same stack.
                    preloadReward();
                }
            }
        });
    }

    public static void interLoadWithCallBack(String unitId) {
        INTERSITIAL_CACHE_MAP.put(unitId, 0);
        InterstitialLoader.getInstance().loadOnly(unitId, true, 15 * 1000, new LoadListener() {
            @Override
            public void onLoaded(String unitId) {
                super.onLoaded(unitId);
                // As with rewarded loads, both outcomes store 3, ending the loading state that
                // blocks preloadIntersitial.
                INTERSITIAL_CACHE_MAP.put(unitId, 3);
            }

            @Override
            public void onLoadFailed(String unitId) {
                super.onLoadFailed(unitId);
                INTERSITIAL_CACHE_MAP.put(unitId, 3);
                // Retries through the rate-limited preload while no interstitial is showing and
                // the unit is still not cached.
                if (!isInterShowing && !InterstitialLoader.getInstance().isCached(unitId)) {
                    preloadIntersitial();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; pass null to stop forwarding.
     */
    public static void setCallback(AdMediationCallback listener) {
        AdHelper.adMediationCallback = listener;
    }

    public static void showBanner(Context context, String size, String bannerPosition) {
        // The cache check for the banner asks SplashLoader, not BannerAd2, and the activity starts
        // only when that answer is true.
        if (SplashLoader.getInstance().isCached(AF_INAPP_BANNER)) {
            Intent intent = new Intent(context, BannerAdActivity.class);
            intent.putExtra("position", bannerPosition);
            intent.putExtra("unitID", AF_INAPP_BANNER);
            intent.putExtra("bannerSize", size);
            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the banner
            // activity.
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void setIsAgeRestrictedUser(boolean isRestricted, Context context) {
        AppLovinPrivacySettings.setIsAgeRestrictedUser(isRestricted, context);
    }

    public static void hideBanner() {
        // Only a current activity that is a BannerAdActivity is finished; otherwise the call does
        // nothing.
        if (null != AdManager.getInstance().getCurrentActivity() && AdManager.getInstance().getCurrentActivity() instanceof BannerAdActivity) {
            AdManager.getInstance().getCurrentActivity().finish();
        }
    }
}
