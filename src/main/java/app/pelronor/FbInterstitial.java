package app.pelronor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ad3.ActivityBoundAd;
import app.ads9.AdLoader2;
import app.admodel.AdSourceInfo;
import app.initsdk.AdsManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Map;

/**
 * Facebook Audience Network interstitial, key "an1".
 */
@SuppressLint("LongLogTag")
public class FbInterstitial extends ActivityBoundAd {

    public volatile InterstitialAd interstitialAd;

    @Override
    public void doShow(Activity activity) {
        if (!isAvailable() || activity == null) {
            if (listener != null) {
                listener.onAdShowError("1053", "Facebook interstitial not ready.");
            }
            return;
        }
        interstitialAd.show();
    }

    public final void loadInterstitial() {
        Context mContext = AdsManager.getInstance().getCurrentActivity();
        if (mContext == null) {
            mContext = AdsManager.getContext();
        }
        // The SDK shows over the context the ad was built with, so it must be an Activity.
        if (!(mContext instanceof Activity)) {
            if (adListener != null) {
                adListener.onError("1003", "context is null");
            }
            return;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(mContext, adUnitId);
        InterstitialAdListener adListener2 = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                if (listener != null) {
                    listener.onAdOpen();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (listener != null) {
                    listener.onAdDismiss();
                }
            }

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
                if (listener != null) {
                    listener.onAdImpression();
                }
            }
        };
        String bidToken = bidResult == null ? null : bidResult.getClickUrl();
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(adListener2).withBid(bidToken).build());
    }

    @Override
    public void release() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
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
    public boolean isAvailable() {
        return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    @Override
    public void loadAd2(Map<String, Object> params) {
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "Facebook interstitial unitId is empty.");
            }
            return;
        }
        if (params != null && params.containsKey("BIDDING_RESULT")) {
            Object tmp = params.get("BIDDING_RESULT");
            if (tmp != null) {
                bidResult = (AdSourceInfo) tmp;
            }
        }
        AdConfigManager.getInstance().load(new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {
                AdsManager.getInstance().runOnMain(() -> loadInterstitial());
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
