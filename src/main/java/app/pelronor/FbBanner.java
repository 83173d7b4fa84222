package app.pelronor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.ad2.BaseAd;
import app.ads9.AdLoader2;
import app.admodel.AdSourceInfo;
import app.initsdk.AdsManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.Map;

/**
 * Facebook Audience Network banner, key "ann".
 */
@SuppressLint("LongLogTag")
public class FbBanner extends BaseAd {

    public volatile AdView adView;

    @Override
    public View getView() {
        // A null view is reported as exposure failure 1051 and still returned.
        if (adView == null) {
            reportExposureFailed("1051");
        }
        return adView;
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
        // "300x250" and "728x90" get their own sizes; anything else is the 50 dp banner.
        AdSize adSize = AdSize.BANNER_HEIGHT_50;
        switch (size) {
            case "300x250":
                adSize = AdSize.RECTANGLE_HEIGHT_250;
                break;
            case "728x90":
                adSize = AdSize.BANNER_HEIGHT_90;
                break;
            default:
                break;
        }
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(mContext, adUnitId, adSize);
        AdListener bannerListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (adListener != null) {
                    adListener.onError(String.valueOf(adError.getErrorCode()), adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (adListener != null) {
                    adListener.onSuccess(null);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                reportExposure();
            }
        };
        // Without a bid result the banner loads by placement id alone.
        String bidToken = bidResult == null ? null : bidResult.getClickUrl();
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(bannerListener).withBid(bidToken).build());
    }

    @Override
    public void release() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public String getNetworkName() {
        return AdConfigManager.getInstance().getPlacement();
    }

    @Override
    public String getSlotId() {
        return AdConfigManager.getInstance().getConfigId();
    }

    @Override
    public String getProviderName() {
        return AdConfigManager.getInstance().getNetworkName();
    }

    @Override
    public void loadAd2(final Map<String, Object> params) {
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "placementId is empty.");
            }
            return;
        }
        if (params != null && params.containsKey("BIDDING_RESULT")) {
            Object tmp = params.get("BIDDING_RESULT");
            if (tmp != null) {
                bidResult = (AdSourceInfo) tmp;
            }
        }
        // The banner is a View, so it is built on the main thread once the SDK is up.
        AdConfigManager.getInstance().load(new AdLoader2.LoadCallback() {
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
