/*
 * Shows Vungle banners through the app's BaseAd contract. loadAd2 rejects an empty unit id, then
 * waits for the shared VungleSdkProvider to initialise the SDK before calling loadBannerWithSize.
 * That method maps the requested size, applies muting and asks Banners to load on the main thread.
 * A playable load discards any earlier view and passes the current listener to the shared
 * bannerCallback. The next getView then builds a fresh VungleBanner wired to that callback, and
 * release destroys the view so it too forces a rebuild.
 */
package app.vungle;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import app.ads9.AdLoader2;
import app.ad2.BaseAd;
import app.initsdk.AdsManager;

import com.vungle.warren.AdConfig;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

import java.util.Map;
import java.util.Objects;

@SuppressLint("LongLogTag")
public class VungleBannerAdapter extends BaseAd {

    public volatile VungleBanner bannerView;
    /**
     * One forwarder lives as long as the adapter and is passed to every banner it builds; its only
     * banner-specific step is reporting exposure when the SDK says the ad was viewed.
     */
    public volatile PlayAdForwarder bannerCallback = new PlayAdForwarder("Shield-VungleBannerAdapter-Banner") {
        @Override
        public void onAdViewed(String id) {
            super.onAdViewed(id);
            VungleBannerAdapter.this.reportExposure();
        }
    };
    public BannerAdConfig bannerAdConfig = new BannerAdConfig();


    @Override
    public View getView() {
        // Built lazily, and rebuilt after release or after a playable load has cleared it.
        if (bannerView == null) {
            bannerView = Banners.getBanner(adUnitId, bannerAdConfig, bannerCallback);
        }
        if (bannerView == null) {
            // The failure is reported, but null is still returned, so callers must cope with
            // having no view.
            reportExposureFailed("1051");
        }
        return bannerView;
    }

    public final void loadBannerWithSize(Map<String, Object> params) {
        String size = "";
        if (params != null && params.containsKey("SIZE")) {
            Object adObject = params.get("SIZE");
            if (adObject != null) {
                size = adObject.toString();
            }
        }
        // Any SIZE value other than the three below, or no SIZE entry at all, keeps BANNER_SHORT;
        // for example "320x50" selects BANNER and "468x60" stays BANNER_SHORT.
        AdConfig.AdSize adSize = AdConfig.AdSize.BANNER_SHORT;
        switch (size) {
            case "300x250":
                adSize = AdConfig.AdSize.VUNGLE_MREC;
                break;
            case "320x50":
                adSize = AdConfig.AdSize.BANNER;
                break;
            case "728x90":
                adSize = AdConfig.AdSize.BANNER_LEADERBOARD;
                break;
            default:
                break;
        }
        bannerAdConfig.setAdSize(adSize);
        if (params != null && params.containsKey("IS_MUTE")) {
            // A present IS_MUTE key must hold a non-null Boolean: a null value throws
            // NullPointerException and any other type throws ClassCastException.
            bannerAdConfig.setMuted((Boolean) Objects.requireNonNull(params.get("IS_MUTE")));
        }

        // Copied to a final local because the anonymous callback can only capture effectively
        // final variables.
        AdConfig.AdSize finalAdSize = adSize;
        AdsManager.getInstance().runOnMain(() -> {
            Banners.loadBanner(adUnitId, bannerAdConfig, new LoadAdCallback() {
                @Override
                public void onAdLoad(String s) {
                    // 当Banner广告加载成功时调用
                    if (Banners.canPlayAd(adUnitId, finalAdSize)) {
                        // The old view is destroyed only when the new size is playable, so the
                        // next getView builds a banner from this load.
                        if (bannerView != null) {
                            bannerView.destroyAd();
                            bannerView = null;
                        }
                        bannerCallback.setBannerListener(listener);
                    }
                    // Success is reported even when canPlayAd is false; in that case the old view
                    // and callback listener are left as they were.
                    if (adListener != null) {
                        adListener.onSuccess(null);
                    }
                }

                @Override
                public void onError(String s, VungleException e) {
                    // 在Banner加载过程中产生错误时被调用，s为Banner广告的bannerId。
                    if (adListener != null) {
                        adListener.onError(String.valueOf(e.getExceptionCode()), e.getLocalizedMessage());
                    }
                }
            });
        });

    }

    @Override
    public void release() {
        if (bannerView != null) {
            bannerView.destroyAd();
            bannerView = null;
        }
    }

    @Override
    public String getNetworkName() {
        return VungleSdkProvider.getInstance().getPlacement();
    }

    @Override
    public String getSlotId() {
        return VungleSdkProvider.getInstance().getConfigId();
    }

    @Override
    public String getProviderName() {
        return VungleSdkProvider.getInstance().getNetworkName();
    }

    @Override
    public void loadAd2(Map<String, Object> params) {
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "placementId is empty.");
            }
            return;
        }
        // Banner loading waits for SDK initialisation; an init failure becomes error 1030 with the
        // provider's message and no banner load starts.
        VungleSdkProvider.getInstance().load(new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {
                loadBannerWithSize(params);
            }

            @Override
            public void onError(String msg) {
                if (adListener != null) {
                    adListener.onError("1030", msg);
                }
            }
        });
    }
}
