package app.rewardinterstitial;

import android.app.Activity;

import app.adcache.AdController;
import app.adcache.AdRequestParams;
import app.adcache.AdStateListener;
import app.adcache.LoadCallback;
import app.report.AdEvent;
import app.reward.RewardRequest;
import app.rewarded.RewardedLoader;

/**
 * The REWARDINTER unit's AdController. A rewarded interstitial adapter is a rewarded ad
 * (rewarded.BaseRewardedAd), so it loads and shows like the rewarded unit, through RewardedLoader.
 */
public final class RewardInterstitialAdController implements AdController {

    public final RewardedLoader loader;

    public RewardInterstitialAdController(String unitId) {
        loader = new RewardedLoader(unitId);
    }

    @Override
    public final String getUnitId() {
        return "RI";
    }

    @Override
    public final void setUnitId(String unitId) {
        loader.setShowUnitId(unitId);
    }

    @Override
    public final void setCallback(LoadCallback loadCallback) {
        loader.setLoadListener(loadCallback);
    }

    @Override
    public final void setLoadListener(AdStateListener stateListener) {
        loader.setAdListener(stateListener);
    }

    @Override
    public final AdEvent getAdInfo() {
        return loader.getTrackInfo();
    }

    @Override
    public final void load(AdRequestParams params) {
        RewardRequest request = new RewardRequest();
        if (params != null) {
            request.adId = params.adId;
            request.extras.putAll(params.extras);
        }
        loader.load(request);
    }

    @Override
    public final void show(Activity activity) {
        loader.show(activity);
    }
}
