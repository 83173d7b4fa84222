/*
 * Loads and shows rewarded ads for one cache key. load puts the caller's listener on the request,
 * and createFetcher passes it to the RewardShowTask it builds. show checks readiness and reports
 * error 4001 with "No AD." if nothing is ready. Otherwise it records show metrics and displays the
 * cached rewarded adapter on the main thread, routing its events through RewardCallbacks. show is
 * synchronized, so two concurrent calls run one after the other.
 */
package app.reward;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import app.adcache.AdLoader2;
import app.adcache.AdRequest2;
import app.admanager.AdManager;
import app.ads11.AdWrapper;
import app.ads11.BaseAdAdapter;
import app.ads11.AdError2;
import app.ads11.AdErrorFactory;
import app.report.AdEvent.MetricsSender;
import app.rewarded.BaseRewardedAd;
import app.util.IdGenerator;

/**
 * RewardAdManager Class.
 */
public final class RewardAdManager
        extends AdLoader2<RewardRequest> {
    /**
     * RewardAdManager
     *
     * @param cacheKey 缓存密钥
     */
    public RewardAdManager(String cacheKey) {
        super(cacheKey);
    }

    @Override
    public final AdRequest2 createFetcher(RewardRequest param) {
        RewardShowTask task = new RewardShowTask();
        task.setListener(param.listener);
        return task;
    }

    public final void recordShow(BaseRewardedAd ad) {
        // Uses cacheKey as the placement id when placement is empty.
        ad.getReport().setPlacementId(TextUtils.isEmpty(placement) ? cacheKey : placement);
        // Each show gets a new id and a start time from elapsedRealtime, the same clock
        // RewardCallbacks uses for the show and close times.
        ad.getReport().setShowId(IdGenerator.generate());
        ad.getReport().setShowStartTime(SystemClock.elapsedRealtime());
        new MetricsSender().trackShowStart(ad.getReport());
    }

    public final void recordFailure(AdError2 error) {
        BaseAdAdapter adapter = (BaseRewardedAd) cachedAd.getAdapter();
        new MetricsSender().trackShowFailed(
                adapter.getReport(), Integer.valueOf(error.getCode()), error.getMessage());
    }

    public final synchronized void show(final Activity activity,
                                        final RewardListener rewardListener) {
        if (!isReady()) {
            AdError2 error = AdErrorFactory.fromCodeWithMediation("4001", "", "No AD.");
            if (rewardListener != null)
                rewardListener.onShowError(error, AdWrapper.ofAdapter(null));
            return;
        }
        // If the ready ad's adapter is not a rewarded ad, show returns without any callback.
        if (cachedAd != null && cachedAd.getAdapter() instanceof BaseRewardedAd) {
            final BaseRewardedAd adapter = (BaseRewardedAd) cachedAd.getAdapter();
            recordShow(adapter);
            // recordShow has already run on the calling thread; only showAd is posted to the main
            // thread.
            AdManager.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    adapter.showAd(activity, new RewardCallbacks(adapter, rewardListener));
                }
            });
        }
    }

    public final void load(RewardRequest param, RewardListener rewardListener) {
        // The listener travels on the request object, so createFetcher can hand it to the task.
        param.listener = rewardListener;
        super.load(param);
    }
}
