package app.mediation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import app.ad.core.AdError2;
import app.ad.core.AdInteractionListener;
import app.ad.core.AdLoadListener;
import app.ads11.AdErrorFactory;
import app.adapter.AdapterError;
import app.admanager.AdManager;
import app.interstitial.AdBaseAdapter;
import app.interstitialad.InterstitialAd;
import app.tracking.AdjustTracker;

import java.util.Map;

/**
 * Bridges an InterstitialAd into AdBaseAdapter. Fields are volatile because loadAd() may run from
 * a delayed runnable.
 */
@SuppressLint("LongLogTag")
final public class InterstitialAdapter extends AdBaseAdapter {

    public volatile InterstitialAd interstitialAd;
    public volatile String unitId;

    public InterstitialAdapter() {
        unitId = "";
        interstitialAd = null;
    }

    @Override
    public final void load(Map<String, Object> networkCustomInfo) {
        // A non-String "unit_id" throws ClassCastException. A missing or empty one fails with 3003
        // before any initialization starts.
        unitId = (String) networkCustomInfo.get("unit_id");
        // check unitid
        if (TextUtils.isEmpty(unitId)) {
            if (loadListener != null) {
                loadListener.onLoadFailed("3003", "unitId is empty.");
            }
            return;
        }

        ShieldInitializer.getInstance();
        if (ShieldInitializer.initialized) {
            loadAd();

        } else {
            // Starts initialization and retries loadAd() once after 200 ms, without checking
            // initialized again.
            ShieldInitializer.getInstance().startInit(AdManager.getAppContext(), null);
            AdManager.getInstance().runDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, 200);
        }
    }

    @Override
    public final void showInActivity(Activity activity) {
        // Showing requires a ready ad. Otherwise adListener gets the 4003 error object from
        // AdErrorFactory.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.setAdListener(new AdInteractionListener() {
                @Override
                public void onAdShow() {
                    AdjustTracker.getInstance().trackFirstInterstitial(
                            getReport().getPlacementId(),
                            interstitialAd.getPrice(),
                            interstitialAd.getCurrency()
                    );
                    if (adListener != null) {
                        adListener.onAdShowed();
                    }
                }

                @Override
                public void onAdImpression() {

                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdReward() {
                    if (adListener != null) {
                        adListener.onAdRewarded();
                    }
                }

                @Override
                public void onAdSkip() {

                }

                @Override
                public void onAdClose() {
                    if (adListener != null) {
                        adListener.onAdClosed();
                    }
                }

                @Override
                public void onAdError(AdError2 error) {
                    // Show errors are wrapped in an AdapterError that keeps the network code and
                    // message.
                    if (adListener != null) {
                        adListener.onAdShowFailed(new AdapterError(
                                error.getCode(),
                                error.getMessage()
                        ));
                    }
                }
            });
            interstitialAd.show();
        } else {
            if (adListener != null) {
                adListener.onAdShowFailed(AdErrorFactory.fromCode("4003"));
            }
        }
    }

    public final void loadAd() {
        interstitialAd = new InterstitialAd(unitId);
        interstitialAd.setLoadListener(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                // Report values are filled before onLoadSuccess, so listeners read the fill
                // values.
                getReport().setRevenue(interstitialAd.getPrice());
                getReport().setCurrency(interstitialAd.getCurrency());
                getReport().setCreativeType(interstitialAd.getCreativeType());
                reportFailureWithMediation(200, "fill", interstitialAd.getAdNetwork(), interstitialAd.getAdType());
                if (loadListener != null) {
                    loadListener.onLoadSuccess(null);
                }
            }

            @Override
            public void onAdLoadFailed(AdError2 adError) {
                // Non-integer codes are reported as -200. The listener still receives the original
                // code text.
                int code;
                try {
                    code = Integer.parseInt(adError.getCode());
                } catch (NumberFormatException e) {
                    code = -200;
                }
                reportFailure(code, adError.getMessage());
                if (loadListener != null) {
                    loadListener.onLoadFailed("" + adError.getCode(), adError.getMessage());
                }
            }
        });
        interstitialAd.load();
        reportLoadStart();
    }

    @Override
    public final String getNetworkPlacementId() {
        return ShieldInitializer.getInstance().getNetworkName();
    }

    @Override
    public final String getNetworkUnitId() {
        return unitId;
    }

    @Override
    public final String getMediationId() {
        return ShieldInitializer.getInstance().getAdsClassName();
    }

    @Override
    public final String getNetworkSdkVersion() {
        // Returns null instead of throwing when no ad exists, before loadAd() or after destroy().
        try {
            return interstitialAd.getAdType();
        } catch (NullPointerException e) {
            return null;
        }
    }

    @Override
    public final String getNetworkName() {
        try {
            return interstitialAd.getAdNetwork();
        } catch (NullPointerException e) {
            return null;
        }
    }

    @Override
    public final boolean isAvailable() {
        // True as soon as loadAd() has created an ad, even without a fill. showInActivity() still
        // checks isReady().
        return interstitialAd != null;
    }

    @Override
    public final void destroy() {
        // Clears both listeners and drops the ad. With no ad held, the call does nothing.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd.setLoadListener(null);
            interstitialAd = null;
        }
    }
}
