/*
 * Acts as the process-wide entry point for interstitial ads. Preloading is allowed only when the
 * configured enable flag is on. Load state is read and written through the InterstitialCache
 * singleton, and the getters read InterstitialConfig and GameConfig for the context passed in. A
 * preload marks the unit as loading before posting an InterstitialPreloadTask to the main thread,
 * so a second call made before that task runs sees the flag and posts nothing. The cache holds the
 * shared state; this class keeps only a main-looper handler.
 */
package com.sylatec.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sylatec.config.GameConfig;
import com.sylatec.config.InterstitialConfig;

import org.galvalor.stark.interstitial.InterstitialAd;

public class InterstitialManager {

    /**
     * Public, so callers can build separate instances besides the shared one; each instance gets
     * its own main-looper handler.
     */
    public InterstitialManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked locking on the volatile field: the second null check inside the lock stops
     * two racing threads from each creating an instance.
     */
    public static InterstitialManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialManager.class) {
                if (instance == null) {
                    instance = new InterstitialManager();
                }
            }
        }
        return instance;
    }


    /**
     * @param context 上下文
     * @param unitId  要预加载的广告位id
     */
    public void preLoadAd(Context context, String unitId) {
        // A null context or empty unit id is ignored silently here, whereas
        // RewardManager.preLoadAd throws for the same input.
        if (context == null || TextUtils.isEmpty(unitId)) {
            return;
        }
        if (isInterstitialAdEnable(context)) {



            boolean isCached = InterstitialCache.getInstance().hasCachedAd(unitId);
            boolean isLoading = InterstitialCache.getInstance().isLoading(unitId);
                
            
            // Skips units that are already cached or already loading. The loading flag is set
            // before the task is posted, so repeat calls made in the meantime do nothing.
            if (!isCached && !isLoading) {
                InterstitialCache.getInstance().setLoading(unitId, true);
                // The task is posted rather than run directly, so the load starts on the main
                // thread only after this call returns, even when the caller is already on the main
                // thread.
                handler.post(new InterstitialPreloadTask(this, context, unitId));
            }
        }
    }

    /**
     * @param context 上下文
     * @param unitId  要检测的广告位id
     * @return 缓存区存在则返回true
     */
    public boolean isCachedInterstitialAd(Context context, String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return false;
        }
        if (context == null) {
            return false;
        }
        return InterstitialCache.getInstance().isCachedAd(context, unitId);
    }

    /**
     * This overload passes a null context to the cache. The context overload instead returns false
     * for a null context before ever reaching the cache.
     */
    public boolean isCachedInterstitialAd(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return false;
        }
        return InterstitialCache.getInstance().isCachedAd(null, unitId);
    }

    /**
     * @param context 上下文
     * @param unitId  要检测的广告位id
     * @return 缓存有效则返回InterstitialAd实例，否则返回null
     */
    public InterstitialAd getInterstitialAd(Context context, String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return null;
        }
        if (context == null) {
            return null;
        }
        return InterstitialCache.getInstance().getAd(context, unitId);
    }

    public InterstitialAd getInterstitialAd(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return null;
        }
        return InterstitialCache.getInstance().getAd(null, unitId);
    }

    /**
     * 销毁缓存中的广告实例
     */
    public void destory() {
        InterstitialCache.getInstance().destroy();
    }

    public int getStartGameCount(Context context) {
        return InterstitialConfig.getInstance(context).getStartGameCount();
    }

    public int getPlayGameTime(Context context) {
        return InterstitialConfig.getInstance(context).getPlayGameTime();
    }

    public int getFailGameCount(Context context) {
        return InterstitialConfig.getInstance(context).getFailGameCount();
    }

    public boolean isInterstitialAdEnable(Context context) {

        return InterstitialConfig.getInstance(context).isEnabled();
    }

    public int getBreakThroughSuccessCount(Context context) {
        return InterstitialConfig.getInstance(context).getBreakThroughSuccessCount();
    }

    public int getBreakThroughFailCount(Context context) {

        return InterstitialConfig.getInstance(context).getBreakThroughFailCount();
    }

    /**
     * Returns the configured count only while the level-video switch is on, and 0 otherwise; for
     * example, switch off with a count of 3 gives 0.
     */
    public int getLevelVideoInterAdCount(Context context) {

        if (InterstitialConfig.getInstance(context).isLevelVideoInterAdEnabled()) {
            return InterstitialConfig.getInstance(context).getLevelVideoInterAdCount();
        }

        return 0;
    }

    /**
     * Uses the same gating as the method above, but keyed on the gift-box switch.
     */
    public int getGifeBoxInterAdCount(Context context) {

        if (InterstitialConfig.getInstance(context).isGiftBoxInterAdEnabled()) {
            return InterstitialConfig.getInstance(context).getGiftBoxInterAdCount();
        }
        return 0;
    }

    public boolean isShopInterSwitch(Context context) {
        return GameConfig.getInstance(context).isShopInterSwitch();
    }

    public int getShopInterShowTimes(Context context) {
        return GameConfig.getInstance(context).getShopInterShowTimes();
    }

    private static final String TAG = "InterstitialManager";
    public static volatile InterstitialManager instance;
    private Handler handler;
    private static final boolean DEBUG = false;
}
