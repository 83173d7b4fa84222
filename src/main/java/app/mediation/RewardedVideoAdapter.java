package app.mediation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import app.ad.core.AdError2;
import app.ad.core.AdInteractionListener;
import app.ad.core.AdLoadListener;
import app.ads11.AdErrorFactory;
import app.admanager.AdManager;
import app.rewarded.BaseRewardedAd;
import app.rewardedvideo.RewardedVideoAd2;
import app.tracking.AdjustTracker;

import java.util.Map;

/**
 * Bridges a RewardedVideoAd2 into BaseRewardedAd. Fields are volatile because loadAd() may run
 * from a delayed runnable.
 */
@SuppressLint("LongLogTag")
final public class RewardedVideoAdapter extends BaseRewardedAd {
    public volatile String unitId 				= "";
    public volatile RewardedVideoAd2 rewardedAd      ;

    @Override
    public final void doLoad(Map<String, Object> params) {
        // A non-String "unit_id" throws ClassCastException here. A missing or empty one fails with
        // 3003 and nothing is loaded.
        unitId = (String) params.get("unit_id");
        // check unitid
        if (TextUtils.isEmpty(unitId)) {
            if (listener != null) {
                listener.onLoadFailed("3003", "unitId is empty.");
            }
            return;
        }

        ShieldInitializer.getInstance();
        if (ShieldInitializer.initialized) {
            loadAd();

        } else {
            // If the initializer is not ready, start it and retry once after 200 ms. The retry
            // calls loadAd() without checking initialized again.
            ShieldInitializer.getInstance().startInit(AdManager.getAppContext(), null);
            AdManager.getInstance().runDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, 200);
        }
    }

    @Override
    public final void showInActivity(Activity activity) {
        // Only a created and ready ad is shown. Anything else reports 4002, and listener6 gets no
        // other callback.
        if (rewardedAd != null && rewardedAd.isReady()) {
            rewardedAd.setAdListener(new AdInteractionListener() {
                @Override
                public void onAdShow() {
                    // Placement comes from the report; price and currency come from the ad being
                    // shown.
                    AdjustTracker.getInstance().trackFirstInterstitial(
                            getReport().getPlacementId(),
                            rewardedAd.getPrice(),
                            rewardedAd.getCurrency()
                    );
                    if (listener6 != null) {
                        listener6.onAdShowed();
                    }
                }

                @Override
                public void onAdImpression() {
                    if (listener6 != null) {
                        listener6.onAdLoaded();
                    }
                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdReward() {
                    if (listener6 != null) {
                        listener6.onRewardEarned();
                    }
                }

                @Override
                public void onAdSkip() {
                    if (listener6 != null) {
                        listener6.onAdShowed();
                    }
                }

                @Override
                public void onAdClose() {
                    if (listener6 != null) {
                        listener6.onRewardedVideoAdClosed();
                    }
                }

                @Override
                public void onAdError(AdError2 error) {
                    if (listener6 != null) {
                        listener6.onAdFailed(String.valueOf(error.getCode()), error.getMessage());
                    }
                }
            });
            rewardedAd.reportAndShow();
        } else {
            if (listener6 != null) {
                listener6.onAdFailed("4002", AdErrorFactory.fromCode("4002").getMessage());
            }
        }
    }

    public final void loadAd() {
        // Each call replaces the field with a new ad, so any earlier ad is no longer held here.
        rewardedAd = new RewardedVideoAd2(unitId);
        rewardedAd.setLoadListener(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                // Price, currency and creative type go into the report before the success
                // callback, so a listener reading the report sees the fill values.
                getReport().setRevenue(rewardedAd.getPrice());
                getReport().setCurrency(rewardedAd.getCurrency());
                getReport().setCreativeType(String.valueOf(rewardedAd.getCreativeType()));
                reportFailureWithMediation(200, "fill", rewardedAd.getAdNetwork(), rewardedAd.getAdType());
                if (listener != null) {
                    listener.onLoadSuccess(null);
                }
            }

            @Override
            public void onAdLoadFailed(AdError2 adError) {
                // Codes that are not integers are reported as -200. The listener still gets the
                // original code text.
                int code;
                try {
                    code = Integer.parseInt(adError.getCode());
                } catch (NumberFormatException e) {
                    code = -200;
                }
                reportFailure(code, adError.getMessage());
                if (listener != null) {
                    listener.onLoadFailed("" + adError.getCode(), adError.getMessage());
                }
                // After a failed load, isAvailable() is false and the network getters return null.
                rewardedAd = null;
            }
        });
        rewardedAd.load();
        reportSuccess();
    }

    @Override
    public final boolean isAvailable() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    @Override
    public final String getMediationId() {
        return ShieldInitializer.getInstance().getAdsClassName();
    }

    @Override
    public final String getNetworkPlacementId() {
        return ShieldInitializer.getInstance().getNetworkName();
    }

    @Override
    public final String getNetworkSdkVersion() {
        // The null catch makes this return null when no ad exists, before loadAd() or after
        // destroy().
        try {
            return rewardedAd.getAdType();
        } catch (NullPointerException e) {
            return null;
        }
    }

    @Override
    public final String getNetworkName() {
        try {
            return rewardedAd.getAdNetwork();
        } catch (NullPointerException e) {
            return null;
        }
    }

    @Override
    public final String getNetworkUnitId() {
        return unitId;
    }

    @Override
    public final void destroy() {
        // Detaches both listeners and drops the ad. With no ad held, the call does nothing.
        if (rewardedAd != null) {
            rewardedAd.setAdListener(null);
            rewardedAd.setLoadListener(null);
            rewardedAd = null;
        }
    }
}
