/*
 * Loads a banner for one unit id and hands its View to the host through getView. doLoad reads the
 * unit id, then either loads at once or starts initialization and retries after 200 ms. loadBanner
 * builds a request and a BannerAdManager whose view listener fills the report and stores the view;
 * only then does it attach the event listener that forwards shows and clicks. destroy detaches
 * both listeners once a view exists.
 */
package app.mediation;

import android.annotation.SuppressLint;
import android.view.View;

import app.ad.core.AdError2;
import app.ad.core.AdBase;
import app.admanager.AdManager;
import app.banner.BannerAdManager;
import app.banner.BannerAdRequest;
import app.banner.BannerEventListener;
import app.banner.BannerViewListener;
import app.tracking.AdjustTracker;
import app.view.ViewAd;

import java.util.Map;

/**
 * Shield 横幅广告映射类
 */
@SuppressLint("LongLogTag")
public final class ShieldBannerAdapter extends ViewAd {

    /**
     * Read by getNetworkUnitId; set in doLoad before any load starts.
     */
    public volatile String unitId;
    public volatile BannerAdManager bannerLoader;
    public volatile View bannerView;

    /**
     * 加载
     */
    @Override
    public void load() {

    }

    /**
     * 加载
     *
     * @param serverExtra 参数
     */
    @Override
    public void doLoad(Map<String, Object> serverExtra) {
        // Only the key's presence is checked; without it the load fails with code 3003 and nothing
        // else runs.
        if (serverExtra.containsKey("unit_id")) {
            this.unitId = (String) serverExtra.get("unit_id");
        } else {
            if (this.listener != null) {
                this.listener.onLoadFailed("3003", "placementId is empty.");
            }
            return;
        }

        // When the SDK is not yet initialized, initialization is started with no callback, and
        // loadBanner runs once after 200 ms whether or not it has finished.
        if (ShieldInitializer.getInstance().initialized) {
            loadBanner(serverExtra);
        } else {
            // 初始化 Shield
            ShieldInitializer.getInstance().load(AdManager.getAppContext(), null);

            AdManager.getInstance().runDelayed(() -> {
                loadBanner(serverExtra);
            }, 200);
        }
    }

    /**
     * Shield Banner 广告加载
     *
     * @param serverExtra 参数
     */
    public void loadBanner(Map<String, Object> serverExtra) {
        AdBase request = new BannerAdRequest();

        // A SIZE entry is passed on as its string form; a null value is skipped.
        if (serverExtra.containsKey("SIZE")) {
            Object size = serverExtra.get("SIZE");
            if (size != null) {
                request.extras.put("SIZE", size.toString());
            }
        }

        // Each call builds a new manager and replaces the field, so destroy and the getters act on
        // the latest one.
        bannerLoader = new BannerAdManager(unitId);
        bannerLoader.setViewListener(new BannerViewListener() {
            @Override
            public void onBannerViewReady(View view) {
                // Report errors are swallowed so the view is still stored and onLoadSuccess still
                // fires.
                try {
                    getReport().setAdType(String.valueOf(bannerLoader.getAdType()));
                    getReport().setCurrency(bannerLoader.getCurrency());
                    getReport().setRevenue(bannerLoader.getPrice());
                    // Reports a fill with status 200, the advertiser and the campaign.
                    reportFailureWithMediation(200, "fill",
                            bannerLoader.getAdvertiser(),
                            bannerLoader.getCampaign());
                } catch (Exception e) {
                }
                bannerView = view;
                if (listener != null) {
                    listener.onLoadSuccess(null);
                }
                // Attached only after the view is ready, so shows and clicks are forwarded for a
                // delivered banner.
                bannerLoader.setEventListener(new BannerEventListener() {
                    @Override
                    public void onAdLoaded() {
                        AdjustTracker.getInstance().trackFirstInterstitial(
                                getReport().getPlacementId(),
                                bannerLoader.getPrice(),
                                bannerLoader.getCurrency());

                        if (viewAdListener != null) {
                            viewAdListener.onShown();
                        }
                    }

                    @Override
                    public void onBannerClick() {
                        if (viewAdListener != null) {
                            viewAdListener.onClicked();
                        }
                    }

                    @Override
                    public void onAdFailed() {
                    }
                });
            }

            @Override
            public void onBannerError(AdError2 error) {
                int code;
                try {
                    // A non-numeric code is reported as -200, while the host listener still gets
                    // the code's own string.
                    code = Integer.parseInt(error.getCode());
                } catch (NumberFormatException e) {
                    code = -200;
                }
                reportFailure(code, error.getMessage());

                if (listener != null) {
                    listener.onLoadFailed(String.valueOf(error.getCode()), error.getMessage());
                }
            }
        });
        bannerLoader.loadAd(request);
        // Called right after the request is issued, before any fill or error arrives.
        reportSuccess();
    }

    /**
     * 展示
     */
    @Override
    public void show() {

    }

    /**
     * view
     *
     * @return View
     */
    @Override
    public View getView() {
        // Null until onBannerViewReady and again after destroy.
        return bannerView;
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        // Keyed on bannerView, so a manager whose view never arrived keeps its listeners.
        if (bannerView != null) {
            bannerLoader.setViewListener(null);
            bannerLoader.setEventListener(null);
            bannerLoader.destroy();
            bannerView = null;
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
        // Returns null instead of throwing while no loader has been built yet.
        try {
            return bannerLoader.getAdvertiser();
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
            return bannerLoader.getCampaign();
        } catch (NullPointerException e) {
            return null;
        }
    }
}
