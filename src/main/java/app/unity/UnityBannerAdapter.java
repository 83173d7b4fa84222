package app.unity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.ad2.BaseAd;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;

import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.Map;

/**
 * Unity Ads banner, key "unn".
 */
@SuppressLint("LongLogTag")
public class UnityBannerAdapter extends BaseAd {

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
        // Unity banners need an Activity.
        Activity activity = AdsManager.getInstance().getCurrentActivity();
        if (activity == null) {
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
        UnityBannerSize bannerSize;
        switch (size) {
            case "300x250":
                bannerSize = new UnityBannerSize(300, 250);
                break;
            case "728x90":
                bannerSize = new UnityBannerSize(728, 90);
                break;
            default:
                bannerSize = new UnityBannerSize(320, 50);
                break;
        }
        release();
        bannerView = new BannerView(activity, adUnitId, bannerSize);
        bannerView.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView view) {
                loaded = true;
                if (adListener != null) {
                    adListener.onSuccess(null);
                }
            }

            @Override
            public void onBannerShown(BannerView view) {
                reportExposure();
            }

            @Override
            public void onBannerClick(BannerView view) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onBannerFailedToLoad(BannerView view, BannerErrorInfo errorInfo) {
                loaded = false;
                if (adListener != null) {
                    adListener.onError(String.valueOf(errorInfo.errorCode), errorInfo.errorMessage);
                }
            }

            @Override
            public void onBannerLeftApplication(BannerView view) {
            }
        });
        bannerView.load();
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
        return UnitySdkAdapter.getInstance().getPlacement();
    }

    @Override
    public String getSlotId() {
        return UnitySdkAdapter.getInstance().getConfigId();
    }

    @Override
    public String getProviderName() {
        return UnitySdkAdapter.getInstance().getNetworkName();
    }

    @Override
    public void loadAd2(final Map<String, Object> params) {
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "placementId is empty.");
            }
            return;
        }
        // The banner loads once the SDK is up; an init failure is reported as 1030.
        UnitySdkAdapter.getInstance().load(new AdLoader2.LoadCallback() {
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
