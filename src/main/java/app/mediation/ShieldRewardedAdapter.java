/*
 * Serves rewarded videos through a RewardVideoAd loader. doLoad checks the unit id and loads at
 * once, or after a 200 ms delay that follows starting initialization. loadAd fills the report on
 * success and clears the loader on failure. showInActivity attaches an interaction listener that
 * turns shows, clicks, closes, errors and rewards into listener6 calls, then starts playback with
 * rewardAndShow.
 */
package app.mediation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import app.ads11.AdErrorFactory;
import app.ad.core.AdError2;
import app.ad.core.AdInteractionListener;
import app.ad.core.AdLoadListener;
import app.admanager.AdManager;
import app.rewardad.RewardVideoAd;
import app.rewarded.BaseRewardedAd;
import app.tracking.AdjustTracker;

import java.util.Map;

/**
 * Shield 激励视频广告映射类
 */
@SuppressLint("LongLogTag")
public final class ShieldRewardedAdapter extends BaseRewardedAd {

    /**
     * Starts empty so getNetworkUnitId returns a string before doLoad; doLoad sets it to null when
     * the key is absent.
     */
    public volatile String unitId = "";
    public volatile RewardVideoAd loader;

    /**
     * 加载 Shield Rewarded 广告
     */
    public void loadAd() {
        loader = new RewardVideoAd(unitId);
        loader.setRewardListener(new AdLoadListener() {
            @Override
            public void onAdLoadFailed(AdError2 error) {
                int code;
                try {
                    // Non-numeric codes become -200 for the report; the host listener gets the
                    // original code text.
                    code = Integer.parseInt(error.getCode());
                } catch (NumberFormatException e) {
                    code = -200;
                }


                reportFailure(code, error.getMessage());
                if (listener != null) {
                    listener.onLoadFailed(error.getCode() + "", error.getMessage());
                }

                // Dropping the loader makes isAvailable false, and a later show fails with 4002
                // until the next load.
                loader = null;
            }

            @Override
            public void onAdLoaded() {
                getReport().setRevenue(loader.getPrice());
                getReport().setCurrency(loader.getCurrency());
                getReport().setAdType(String.valueOf(loader.getAdType()));
                // Reports a fill with status 200, the network name and the source name.
                reportFailureWithMediation(200, "fill",
                        loader.getNetworkName(),
                        loader.getAdSourceName());
                if (listener != null) {
                    listener.onLoadSuccess(null);
                }
            }
        });

        loader.load();
        // Sent as soon as the load is issued, before a result arrives.
        reportSuccess();
    }

    /**
     * 展示
     */
    @Override
    public void showInActivity(Activity activity) {
        if (loader != null && loader.isReady()) {
            loader.setAdListener(new AdInteractionListener() {
                @Override
                public void onAdShow() {
                    // Only first-interstitial tracking runs here; no separate revenue event is
                    // sent on show.
                    AdjustTracker.getInstance().trackFirstInterstitial(
                            getReport().getPlacementId(),
                            loader.getPrice(),
                            loader.getCurrency());
                    if (listener6 != null) {
                        listener6.onAdShowed();
                    }
                }

                @Override
                public void onAdClick() {
                    if (listener6 != null) {
                        listener6.onAdClicked();
                    }
                }

                @Override
                public void onAdClose() {
                    if (listener6 != null) {
                        listener6.onRewardedVideoAdClosed();
                    }
                }

                @Override
                public void onAdSkip() {
                }

                @Override
                public void onAdError(AdError2 error) {
                    if (listener6 != null) {
                        // The code is passed on as text, together with the error's message.
                        listener6.onAdFailed(String.valueOf(error.getCode()), error.getMessage());
                    }
                }

                @Override
                public void onAdImpression() {
                    // RewardVideoAd raises the opened ad as its impression, and no onAdShow
                    onAdShow();
                }

                @Override
                public void onAdReward() {
                    // The reward callback is the only path in this adapter to onRewardEarned.
                    if (listener6 != null) {
                        listener6.onRewardEarned();
                    }
                }
            });
            // Reached only after the listener is attached and the loader reports ready.
            loader.rewardAndShow();
        } else {
            if (listener6 != null) {
                // The message is taken from AdErrorFactory for the same 4002 code.
                listener6.onAdFailed("4002",
                        AdErrorFactory.fromCode("4002").getMessage());
            }
        }
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        // Detaches both listeners and drops the loader; a second call does nothing.
        if (loader != null) {
            this.loader.setAdListener(null);
            this.loader.setRewardListener(null);
            loader = null;
        }
    }

    /**
     * 网络平台Id
     */
    @Override
    public String getNetworkPlacementId() {
        return ShieldInitializer.getInstance().getNetworkName();
    }

    /**
     * 网络单元Id
     */
    @Override
    public String getNetworkUnitId() {
        return unitId;
    }

    /**
     * 聚合平台 Id
     */
    @Override
    public String getMediationId() {
        return ShieldInitializer.getInstance().getAdsClassName();
    }

    /**
     * 网络名称
     */
    @Override
    public String getNetworkName() {
        try {
            // Returns null before the first load, after a failed load, or after destroy.
            return loader.getNetworkName();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * 网络 SDK 版本
     */
    @Override
    public String getNetworkSdkVersion() {
        try {
            return loader.getAdSourceName();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * 是否可用
     */
    @Override
    public boolean isAvailable() {
        return loader != null && loader.isReady();
    }

    /**
     * 加载
     *
     * @param serverExtra 参数
     */
    @Override
    public void doLoad(Map<String, Object> serverExtra) {
        // A missing key yields null, which TextUtils.isEmpty treats as empty, so the load fails
        // with 3003.
        unitId = (String) serverExtra.get("unit_id");
        if (TextUtils.isEmpty(unitId)) {
            if (listener != null) {
                this.listener.onLoadFailed("3003", "unitId is empty.");
            }
            return;
        }

        // When initialization is pending, it is started with no callback, and loadAd runs once
        // after 200 ms regardless of its outcome.
        if (ShieldInitializer.getInstance().initialized) {
            loadAd();
            return;
        }

        // 初始化 Shield
        ShieldInitializer.getInstance().load(AdManager.getAppContext(), null);
        AdManager.getInstance().runDelayed(this::loadAd, 200);
    }

}
