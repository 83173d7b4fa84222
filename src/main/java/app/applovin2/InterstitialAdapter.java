package app.applovin2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import app.interstitial.InterstitialAdBase;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.Map;

/**
 * 平台插屏广告实现
 */
@SuppressLint({"LongLogTag"})
public final class InterstitialAdapter extends InterstitialAdBase {

    public String adUnitId;
    public MaxInterstitialAd interstitialAd;
    public MaxAd loadedAd;

    @Override
    public final void loadAd(final Map<String, Object> params) {
        // A missing or empty unit_id fails with code 3003 before SDK init is attempted.
        adUnitId = (String) params.get("unit_id");
        if (TextUtils.isEmpty(adUnitId)) {
            if (loadListener != null)
                loadListener.onLoadFailed("3003", "admob mediation unitId is empty.");
            return;
        }
        AppLovinAdapter.getInstance().initializeFor(this.adUnitId);
        loadInterstitial();
    }

    @Override
    public final boolean isReady() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public final void destroy() {
        // Listeners are detached before destroy so no callbacks arrive afterwards. isReady is
        // false once the ad is cleared.
        if (interstitialAd != null) {
            // recycle
            interstitialAd.setListener(null);
            interstitialAd.setRevenueListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
        loadedAd = null;
    }

    // The interstitial is bound to the current activity. With no tracked activity it fails with
    // code 2005 and creates nothing.
    public final void loadInterstitial() {
        // 以当前 Activity 作为广告上下文
        Activity activity = app.admanager.AdManager.getInstance().getCurrentActivity();
        if (activity == null) {
            if (loadListener != null)
                loadListener.onLoadFailed("2005", String.format("load ad error,%1$s is not active.", activity == null ? "null" : activity.getClass().getName()));
            return;
        }

        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        // Cache placements are matched as bracketed ids, so "ab" does not match inside "[abc]".
        // Units that are not listed have the b2b parameter set to their own id.
        String uniqueId = "[" + adUnitId + "]";
        if (!app.config.AdUnitStrategy.getInstance().getCachePlacement().contains(uniqueId)) {
            interstitialAd.setExtraParameter("disable_b2b_ad_unit_ids", adUnitId);
        }
        interstitialAd.setListener(new MaxAdListener() {
            @Override public void onAdLoaded(final MaxAd ad) {
                getAdInfo().setRevenue(ad.getRevenue());
                getAdInfo().setCurrency("USD");
                getAdInfo().setPrecisionType(0);
                reportLoaded(200, "fill", ad.getNetworkName(), ad.getNetworkPlacement());
                loadedAd = ad;
                if (loadListener != null) loadListener.onLoaded(null);
            }
            @Override public void onAdLoadFailed(String adUnitId, MaxError error) {
                reportLoadFailed(error.getCode(), error.getMessage());
                if (loadListener != null)
                    loadListener.onLoadFailed("" + error.getCode(), error.getMessage());
            }
            @Override      public void onAdDisplayed(MaxAd ad) {
                if (eventListener != null) eventListener.onAdShown();
            }
            @Override   public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
                if (eventListener != null)
                    eventListener.onAdShowFailed(new app.mediation.MediationError(error.getCode() + "", error.getMessage()));
            }
            @Override      public void onAdClicked(MaxAd ad) {
                if (eventListener != null) eventListener.onAdClicked();
            }
            @Override      public void onAdHidden(MaxAd ad) {
                if (eventListener != null) eventListener.onAdClosed();
            }
        });

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override public void onAdRevenuePaid(MaxAd ad) {
                RevenueReporter.getInstance()
                        .report(getAdInfo(), ad);
            }
        });
        // The load request is reported after the load call is issued.
        interstitialAd.loadAd();
        reportLoadRequest();
    }

    @Override
    public final void show(final Activity activity) {
        try {
            if (interstitialAd == null || !interstitialAd.isReady()) {
                if (this.eventListener != null)
                    eventListener.onAdShowFailed(app.mediation.MediationErrors.fromCode("4003"));
                return;
            }
            interstitialAd.showAd();
        } catch (Exception err) {
            if (this.eventListener != null)
                eventListener.onAdShowFailed(app.mediation.MediationErrors.fromCode("4003"));
        }
    }

    @Override
    public final String getMediationName() { return AppLovinAdapter.getInstance().getNetworkName(); }

    @Override
    public final String getUnitId() { return adUnitId; }

    @Override
    public final String getSdkInfo() { return AppLovinAdapter.getInstance().getVersionName(); }

    @Override
    public final String getAdNetworkName() {
        if (loadedAd != null) return loadedAd.getNetworkName();
        return null;
    }
    @Override
    public final String getAdNetworkPlacement() {
        if (loadedAd != null) return loadedAd.getNetworkPlacement();
        return null;
    }
}
