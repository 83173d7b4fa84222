package org.brilaria.base.network.huawei;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.ad2.BaseAd;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;

import java.util.Map;

/**
 * Huawei Ads banner, key "hwn".
 */
@SuppressLint("LongLogTag")
public class HuaweiBannerAdapter extends BaseAd {

    public volatile BannerView bannerView;
    public volatile boolean loaded;

    @Override
    public View getView() {
        // Only a loaded banner is handed out; otherwise exposure failure 1051 is reported.
        if (bannerView == null || !loaded) {
            reportExposureFailed("1051");
            return null;
        }
        return bannerView;
    }

    public final void loadBanner(Map<String, Object> params) {
        Context mContext = AdsManager.getInstance().getCurrentActivity();
        if (mContext == null) {
            mContext = AdsManager.getContext();
        }
        if (mContext == null) {
            if (adListener != null) {
                adListener.onError("1003", "context is null");
            }
            return;
        }
        String size = "";
        if (params != null && params.containsKey("SIZE")) {
            Object val = params.get("SIZE");
            size = val == null ? "" : val.toString();
        }
        BannerAdSize adSize = BannerAdSize.BANNER_SIZE_320_50;
        switch (size) {
            case "300x250":
                adSize = BannerAdSize.BANNER_SIZE_300_250;
                break;
            case "728x90":
                adSize = BannerAdSize.BANNER_SIZE_728_90;
                break;
            default:
                break;
        }
        release();
        bannerView = new BannerView(mContext);
        bannerView.setAdId(adUnitId);
        bannerView.setBannerAdSize(adSize);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loaded = true;
                if (adListener != null) {
                    adListener.onSuccess(null);
                }
            }

            @Override
            public void onAdFailed(int errorCode) {
                loaded = false;
                if (adListener != null) {
                    adListener.onError(String.valueOf(errorCode), "failed to receive Huawei ad: " + errorCode);
                }
            }

            @Override
            public void onAdImpression() {
                reportExposure();
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
        bannerView.loadAd(new AdParam.Builder().build());
    }

    @Override
    public void release() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        loaded = false;
    }

    @Override
    public String getNetworkName() {
        return HuaweiInitManager.getInstance().getPlacement();
    }

    @Override
    public String getSlotId() {
        return HuaweiInitManager.getInstance().getConfigId();
    }

    @Override
    public String getProviderName() {
        return HuaweiInitManager.getInstance().getNetworkName();
    }

    @Override
    public void loadAd2(final Map<String, Object> params) {
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "placementId is empty.");
            }
            return;
        }
        HuaweiInitManager.getInstance().load(new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {
                AdsManager.getInstance().runOnMain(() -> loadBanner(params));
            }

            @Override
            public void onError(String error) {
                if (adListener != null) {
                    adListener.onError("1030", error);
                }
            }
        });
    }
}
