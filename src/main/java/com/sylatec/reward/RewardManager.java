/*
 * Acts as the process-wide entry point for rewarded ads and related switches. Preloading resolves
 * the requested unit id through RewardCache, checks the enabled flag from RewardConfig, and posts
 * a RewardPreloadTask to the main thread for units that are neither cached nor loading. Getters
 * read RewardConfig or GameConfig for the given context. The offline helpers pair with
 * NotificationClickReceiver, which sets the flag that isOfflineReward consumes. Invalid arguments
 * throw NullPointerException rather than being ignored.
 */
package com.sylatec.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.sylatec.config.GameConfig;
import com.sylatec.config.RewardConfig;
import com.sylatec.notify.NotificationHelper;

import app.prefs.PrefsUtils;
import org.galvalor.stark.reward.RewardAd;

public class RewardManager {
    /**
     * @param context 上下文
     * @param unitId  要预加载的广告位id
     */
    public void preLoadAd(Context context, String unitId) {
        if (context == null || TextUtils.isEmpty(unitId)) {
            throw new NullPointerException("Context or unitId cannot be null");
        }

        // Cache lookups and the posted task use the resolved id, not the raw one, so two ids that
        // resolve to the same unit share one cache entry and one load.
        String dealedUnitId = RewardCache.getInstance().resolveUnitId(unitId);
        Log.i("RewardManager", "Unit RewardAd cache status is = " + RewardCache.getInstance().isInCache(dealedUnitId));

        if (isRewardAdEnable(context)) {

            boolean isCached = RewardCache.getInstance().isInCache(dealedUnitId);
            boolean isloading = RewardCache.getInstance().isLoading(dealedUnitId);
            // Marking the unit as loading before posting stops a repeat call from posting a second
            // task before the first one runs.
            if (!isCached && !isloading) {
                RewardCache.getInstance().setLoading(dealedUnitId, true);
                Log.i("RewardManager", "start preLoadAd = " + dealedUnitId);
                handler.post(new RewardPreloadTask(this, context, dealedUnitId));
            }

        }
    }

    /**
     * @param unitId 要检测的广告位id
     * @return 缓存区存在则返回true
     */
    public boolean isCachedRewardAd(String unitId) {
        // Unlike preLoadAd, this passes the raw id to the cache without resolving it first.
        if (TextUtils.isEmpty(unitId)) {
            throw new NullPointerException("unitId cannot be null");
        }
        return RewardCache.getInstance().isCachedAd(unitId);
    }

    /**
     * @param context 上下文
     * @param unitId  要检测的广告位id
     * @return 缓存中的RewardAd实例
     */
    public RewardAd getRewardAd(Context context, String unitId) {
        // Also passes the raw, unresolved id; the cache receives the context as well.
        if (context == null || TextUtils.isEmpty(unitId)) {
            throw new NullPointerException("Context or unitId cannot be null");
        }
        return RewardCache.getInstance().getAd(context, unitId);
    }

    /**
     * 销毁缓存中的广告实例
     */
    public void destory() {
        RewardCache.getInstance().destroy();
    }

    private static final String TAG = "RewardManager";
    private static final boolean DEBUG = true;
    public static volatile RewardManager instance;
    private Handler handler;

    /**
     * Double-checked locking on the volatile field, so concurrent first calls still create only
     * one instance.
     */
    public static RewardManager getInstance() {
        if (instance == null) {
            synchronized (RewardManager.class) {
                if (instance == null) {
                    instance = new RewardManager();
                }
            }
        }

        return instance;
    }

    public RewardManager() {
        handler = new Handler(Looper.getMainLooper());
    }



    public boolean isRewardAdEnable(Context context) {
        return RewardConfig.getInstance(context).isEnabled();
    }

    public int getBreakThroughFailCount(Context context) {

        return RewardConfig.getInstance(context).getBreakThroughFailCount();
    }

    public int getRespageNoThanksShowTime(Context context) {

        return RewardConfig.getInstance(context).getRespageNoThanksShowTime();
    }


    public boolean isOfflineSwitch(Context context) {

        return GameConfig.getInstance(context).isOfflineSwitch();

    }


    public int getOfflineShowInterval(Context context) {

        return GameConfig.getInstance(context).getOfflineShowInterval();
    }


    public int getOfflineNotiTimes(Context context) {

        return GameConfig.getInstance(context).getOfflineNotiTimes();
    }

    public int getOfflineNotiInterval(Context context) {

        return GameConfig.getInstance(context).getOfflineNotiInterval();
    }


    /**
     * Despite its getter-style name, this only shows a notification through NotificationHelper and
     * returns nothing.
     */
    public void getShowNotify(Context context, int times) {


        Log.i("RewardManager", "getShowNotify= ");
        NotificationHelper.showNotify(context, times);
        return;
    }

    /**
     * A read-once flag: a true value is cleared as it is read. After one notification click, the
     * first call returns true and later calls return false until the receiver sets the flag again.
     */
    public boolean isOfflineReward(Context context) {


        // Uses the same preference file and key that NotificationClickReceiver writes.
        boolean isOffline = PrefsUtils.getBoolean(context,"game_shared_prefs", "sp_offline_status_b", false);

        if (isOffline) {
            //读取后将离线状态重置为false
            PrefsUtils.putBoolean(context, "game_shared_prefs", "sp_offline_status_b", false);
        }
        return isOffline;

    }


    public boolean isTVRewardSwitch(Context context) {
        return GameConfig.getInstance(context).isTVRewardSwitch();
    }

    public int getTVShowFirstInterval(Context context) {
        return GameConfig.getInstance(context).getTVShowFirstInterval();
    }
    public int getTVShowNoFirstInterval(Context context) {
        return GameConfig.getInstance(context).getTVShowNoFirstInterval();
    }


    public boolean isTVShowPause(Context context) {


        return GameConfig.getInstance(context).isTVShowPause();

    }



}
