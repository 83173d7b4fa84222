/*
 * Serves interstitials through a RewardVideoAd loader. doLoad checks the unit id and loads at
 * once, or after a 200 ms delay that follows starting initialization. loadAd wires a load listener
 * that fills the report and forwards success or failure. doShow attaches an interaction listener
 * only when the loader is ready and converts its events for listener5. destroy detaches both
 * listeners and drops the loader, so isAvailable turns false.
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
import app.interstitial.InterstitialAdapter;
import app.rewardad.RewardVideoAd;
import app.tracking.AdjustTracker;

import java.util.Map;

/**
 * Shield 插页广告映射类
 */
@SuppressLint("LongLogTag")
public final class ShieldInterstitialAdapter extends InterstitialAdapter {
    public volatile String unitId;
    /**
     * Replaced on each load and nulled by destroy; every ad event reads price and currency from
     * it.
     */
    public volatile RewardVideoAd loader;

    /**
     * 加载 Shield Interstitial 广告
     */
    public void loadAd() {
        loader = new RewardVideoAd(unitId);
        loader.setRewardListener(new AdLoadListener() {
            @Override
            public void onAdLoadFailed(AdError2 error) {
                int code;
                try {
                    // Non-numeric SDK codes are reported as -200; the host listener still gets the
                    // original code text.
                    code = Integer.parseInt(error.getCode());
                } catch (NumberFormatException e) {
                    code = -200;
                }

                reportFailure(code, error.getMessage());
                if (listener != null) {
                    listener.onLoadFailed(error.getCode() + "", error.getMessage());
                }
            }

            @Override
            public void onAdLoaded() {
                getReport().setAdType(String.valueOf(loader.getAdType()));
                getReport().setCurrency(loader.getCurrency());
                getReport().setRevenue(loader.getPrice());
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
    public void doShow(Activity activity) {
        // Without a ready loader nothing is shown, and listener5 gets the 4003 error.
        if (loader != null && loader.isReady()) {
            this.loader.setAdListener(new AdInteractionListener() {
                @Override
                public void onAdShow() {
                    // Each show triggers both first-interstitial tracking and a revenue event with
                    // the same placement, price and currency.
                    AdjustTracker.getInstance().trackFirstInterstitial(
                            getReport().getPlacementId(),
                            loader.getPrice(),
                            loader.getCurrency());

                    AdjustTracker.getInstance().trackRevenue(
                            getReport().getPlacementId(),
                            loader.getPrice(),
                            loader.getCurrency());
                    if (listener5 != null) {
                        listener5.onAdShow();
                    }
                }

                @Override
                public void onAdClick() {
                    if (listener5 != null) {
                        listener5.onAdClick();
                    }
                }

                @Override
                public void onAdClose() {
                    if (listener5 != null) {
                        listener5.onAdClose();
                    }
                }

                @Override
                public void onAdSkip() {

                }

                @Override
                public void onAdError(AdError2 error) {
                    if (listener5 != null) {
                        // The core error is rewrapped into the app.ads11 error type that listener5
                        // takes, keeping its code and message.
                        listener5.onAdError(new app.ads11.AdError2(error.getCode(), error.getMessage()));
                    }
                }

                @Override
                public void onAdImpression() {
                    // RewardVideoAd raises the opened ad as its impression, and no onAdShow
                    onAdShow();
                }

                @Override
                public void onAdReward() {
                }
            });
            loader.show();

        } else {
            if (listener5 != null) {
                listener5.onAdError(AdErrorFactory.fromCode("4003"));
            }
        }
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        // A second call does nothing, since loader is already null.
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
            // Returns null instead of throwing before the first load or after destroy.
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
        // True only between a completed load and destroy, as reported by the loader's isReady.
        return loader != null && loader.isReady();
    }

    /**
     * 执行加载
     *
     * @param serverExtra 参数
     */
    @Override
    public void doLoad(Map<String, Object> serverExtra) {
        // A missing key gives null, which TextUtils.isEmpty treats as empty, so the load fails
        // with 3003.
        unitId = (String) serverExtra.get("unit_id");
        if (TextUtils.isEmpty(unitId)) {
            if (listener != null) {
                this.listener.onLoadFailed("3003", "shield mediation unitId is empty.");
            }
            return;
        }

        // If initialization is still pending, it is started with no callback, and loadAd runs once
        // after 200 ms regardless of its outcome.
        if (ShieldInitializer.getInstance().initialized) {
            loadAd();
            return;
        }

        ShieldInitializer.getInstance().load(AdManager.getAppContext(), null);

        AdManager.getInstance().runDelayed(() -> loadAd(), 200);
    }
}
