/*
 * Loads and shows a MAX interstitial for one ad unit. doLoad checks the unit id, requests SDK
 * initialization through AppLovinAdapter.initializeFor, and calls loadInterstitial.
 * loadInterstitial creates the ad on the current activity, optionally sets the b2b extra
 * parameter, and wires the listeners. Load results go to listener, display, click and close events
 * go to listener5, and paid revenue goes to RevenueReporter. doShow shows the ad only when it is
 * ready.
 */
package app.applovin2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import app.ads11.AdError2;
import app.ads11.AdErrorFactory;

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
public final class InterstitialAdapter extends app.interstitial.InterstitialAdapter {

    public String adUnitId;
    public MaxInterstitialAd interstitialAd;
    public MaxAd loadedAd;

    @Override
    public final void doLoad(final Map<String, Object> params) {
        // A null or empty unit id fails with 3003 before any SDK call.
        adUnitId = (String) params.get("unit_id");
        if (TextUtils.isEmpty(adUnitId)) {
            if (listener != null)
                listener.onLoadFailed("3003", "admob mediation unitId is empty.");
            return;
        }
        AppLovinAdapter.getInstance().initializeFor(this.adUnitId);
        loadInterstitial();
    }

    @Override
    public final boolean isAvailable() {
        // False before loadInterstitial has created the ad, after destroy(), and while the SDK
        // reports it not ready.
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public final void destroy() {
        // Listeners are detached before destroy, so late SDK events cannot reach this adapter.
        if (interstitialAd != null) {
            // recycle
            interstitialAd.setListener(null);
            interstitialAd.setRevenueListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
        loadedAd = null;
    }

    public final void loadInterstitial() {
        // 以当前 Activity 作为广告上下文
        Activity activity = app.admanager.AdManager.getInstance().getCurrentActivity();
        // Without a current activity the load fails with 2005; since activity is null here, the
        // message always reads "null".
        if (activity == null) {
            if (listener != null)
                listener.onLoadFailed("2005", String.format("load ad error,%1$s is not active.", activity == null ? "null" : activity.getClass().getName()));
            return;
        }

        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        // Wraps the id in brackets, for example "abc" becomes "[abc]", so the substring check on
        // the cache placement string matches whole ids only.
        String uniqueId = "[" + adUnitId + "]";
        if (!app.config.AdUnitStrategy.getInstance().getCachePlacement().contains(uniqueId)) {
            // Units that are not listed get their own id in the disable_b2b_ad_unit_ids extra
            // parameter.
            interstitialAd.setExtraParameter("disable_b2b_ad_unit_ids", adUnitId);
        }
        interstitialAd.setListener(new MaxAdListener() {
            @Override public void onAdLoaded(final MaxAd ad) {
                // Revenue is recorded in the report at fill time, with the currency fixed to USD,
                // as in the banner adapter.
                getReport().setRevenue(ad.getRevenue());
                getReport().setCurrency("USD");
                getReport().setPrecisionType(0);
                reportFailureWithMediation(200, "fill", ad.getNetworkName(), ad.getNetworkPlacement());
                loadedAd = ad;
                if (listener != null) listener.onLoadSuccess(null);
            }
            @Override public void onAdLoadFailed(String adUnitId, MaxError error) {
                reportFailure(error.getCode(), error.getMessage());
                if (listener != null)
                    listener.onLoadFailed("" + error.getCode(), error.getMessage());
            }
            @Override      public void onAdDisplayed(MaxAd ad) {
                if (listener5 != null) listener5.onAdShow();
            }
            @Override   public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
                if (listener5 != null)
                    listener5.onAdError(new AdError2(error.getCode() + "", error.getMessage()));
            }
            @Override      public void onAdClicked(MaxAd ad) {
                if (listener5 != null) listener5.onAdClick();
            }
            @Override      public void onAdHidden(MaxAd ad) {
                if (listener5 != null) listener5.onAdClose();
            }
        });

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override public void onAdRevenuePaid(MaxAd ad) {
                RevenueReporter.getInstance()
                        .report(getReport(), ad);
            }
        });
        interstitialAd.loadAd();
        // Reported once the request is issued, not when the ad loads.
        reportSuccess();
    }

    @Override
    public final void doShow(final Activity activity) {
        try {
            // A missing or not-ready ad, and any exception from showAd, both surface as error 4003
            // through listener5.
            if (interstitialAd == null || !interstitialAd.isReady()) {
                if (listener5 != null)
                    listener5.onAdError(AdErrorFactory.fromCode("4003"));
                return;
            }
            interstitialAd.showAd();
        } catch (Exception err) {
            if (listener5 != null)
                listener5.onAdError(AdErrorFactory.fromCode("4003"));
        }
    }

    @Override
    public final String getNetworkPlacementId() { return AppLovinAdapter.getInstance().getNetworkName(); }

    @Override
    public final String getNetworkUnitId() { return adUnitId; }

    // Returns the SDK version string from AppLovinAdapter.
    @Override
    public final String getMediationId() { return AppLovinAdapter.getInstance().getVersionName(); }

    @Override
    public final String getNetworkName() {
        if (loadedAd != null) return loadedAd.getNetworkName();
        return null;
    }
    @Override
    public final String getNetworkSdkVersion() {
        // Returns the winning network's placement from the filled ad, or null before a fill.
        if (loadedAd != null) return loadedAd.getNetworkPlacement();
        return null;
    }
}
