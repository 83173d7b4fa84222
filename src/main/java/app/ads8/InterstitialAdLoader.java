/*
 * Loads and shows a single Ad Manager interstitial through the Google Mobile Ads SDK behind the
 * InterstitialAdapter contract. doLoad checks the unit id and waits on GamInitializer, and then
 * loadAd posts the SDK load to the main thread. The load callback keeps the ad, hooks its paid
 * events into AdRevenueTracker and reports success to listener. doShow shows the kept ad, clears
 * loaded, and forwards full-screen events to listener5. Load and show share interstitialAd,
 * adUnitId and loaded.
 */
package app.ads8;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.interstitial.InterstitialAdapter;
import app.admanager.AdManager;
import app.ads11.AdErrorFactory;
import app.ads11.AdLoader2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import java.util.Map;

/**
 * AdManager插屏广告加载器
 */
@SuppressLint("LongLogTag")
public final class InterstitialAdLoader extends InterstitialAdapter {

    public AdManagerInterstitialAd interstitialAd;
    public String adUnitId;
    public boolean loaded;

    @Override
    public final boolean isAvailable() {
        // True only from a successful load until the next doShow, which clears loaded while
        // keeping the ad reference.
        return loaded && interstitialAd != null;
    }

    @Override
    public final String getNetworkUnitId() {
        return adUnitId;
    }

    @Override
    public final String getNetworkPlacementId() {
        return GamInitializer.getInstance().getNetworkName();
    }

    @Override
    public final String getNetworkName() {
        // Before any load this returns null. A null response info ends in the caught exception and
        // null, and a name like a.b.FooMediationAdapter gives Foo.
        if (this.interstitialAd == null) return null;
        ResponseInfo responseInfo = this.interstitialAd.getResponseInfo();
        try {
            String adAdapter = responseInfo.getMediationAdapterClassName();
            String[] strArr = adAdapter.split("\\.");
            return strArr[strArr.length - 1].replaceAll("MediationAdapter", "").replaceAll("Adapter", "");
        } catch (Exception ignore) {
            return null;
        }
    }

    @Override
    public final String getNetworkSdkVersion() {
        return adUnitId;
    }

    @Override
    public final String getMediationId() {
        return GamInitializer.getInstance().getSdkVersion();
    }

    @Override
    public final void destroy() {
        if (this.interstitialAd != null) {
            // Only drops the reference, which alone makes isAvailable false.
            this.interstitialAd = null;
        }
    }

    @Override
    public final void doLoad(Map<String, Object> args) {
        // An absent or empty "unit_id" fails with 3003 before the SDK is touched.
        adUnitId = (String) args.get("unit_id");
        if (TextUtils.isEmpty(adUnitId)) {
            if (listener != null) {
                listener.onLoadFailed("3003", "adManager mediation unitId is empty.");
            }
            return;
        }
        // Starts the SDK and loads once it is up. A load refused while it starts fails with 5001
        // (sdk init error.), which queues a preload until the init succeeds.
        GamInitializer.getInstance().load(AdManager.getAppContext(), new AdLoader2.Callback() {
            @Override
            public void onSuccess() {
                loadAd();
            }

            @Override
            public void onError(String error) {
                if (listener != null) {
                    listener.onLoadFailed("5001", error);
                }
            }
        });
    }

    public final void loadAd() {
        // Prefers the current activity and falls back to the application context; the load fails
        // with 2005 only if both are null.
        Context context = AdManager.getInstance().getCurrentActivity();
        if (context == null) {
            context = AdManager.getAppContext();
        }
        if (context == null) {
            if (listener != null) {
                listener.onLoadFailed("2005", "context is null");
            }
            return;
        }
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAdLoadCallback callback = new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Reports the error internally first, then to the load listener with the numeric code
                // as a string.
                reportFailure(loadAdError.getCode(), loadAdError.getMessage());
                if (listener != null) {
                    listener.onLoadFailed("" + loadAdError.getCode(), loadAdError.getMessage());
                }
            }
            @Override
            public void onAdLoaded(@NonNull AdManagerInterstitialAd ad) {
                // Stored before reporting so that getNetworkName can read its response
                // info.
                interstitialAd = ad;
                try {
                    // Reports code 200 with the mediated network name. Any exception from the
                    // reporter is swallowed, so the ad still gets its paid listener and load
                    // success.
                    reportFailureWithMediation(200, "fill", getNetworkName(), getNetworkSdkVersion());
                } catch (Exception ignore) {}
                // Each paid impression passes the current report, the ad's response info, the
                // value and adUnitId to AdRevenueTracker, which reports on a background thread.
                interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdRevenueTracker.getInstance().trackPaidEvent(getReport(), interstitialAd.getResponseInfo(), adValue, adUnitId);
                    }
                });
                // Set only after the ad and its paid listener are in place, so isAvailable turns
                // true only for a fully set-up ad.
                loaded = true;
                if (listener != null) {
                    listener.onLoadSuccess(null);
                }
            }
        };
        // A final copy so the lambda can capture the chosen context.
        final Context loadContext = context;
        AdManager.getInstance().runOnMainThread(() -> AdManagerInterstitialAd.load(loadContext, adUnitId, adRequest, callback));
        // Runs as soon as the load is posted, before the SDK answers, so it does not depend on the
        // load result.
        reportSuccess();
    }

    @Override
    public final void doShow(Activity activity) {
        // Showing needs both a kept ad and an activity; otherwise listener5 gets error 4003 and
        // nothing is shown.
        if (interstitialAd == null || activity == null) {
            if (listener5 != null) {
                listener5.onAdError(AdErrorFactory.fromCode("4003"));
            }
            return;
        }
        // Cleared before showing so the same ad is not offered as available again.
        loaded = false;
        final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (listener5 != null) {
                    listener5.onAdClick();
                }
            }
            @Override
            public void onAdDismissedFullScreenContent() {
                if (listener5 != null) {
                    listener5.onAdClose();
                }
            }
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                if (listener5 != null) {
                    // Keeps 4003 as the outer code and passes the SDK's numeric code as a string,
                    // along with its message.
                    listener5.onAdError(AdErrorFactory.fromCodeWithMediation("4003", adError.getCode() + "", adError.getMessage()));
                }
            }
            @Override
            public void onAdImpression() {
                // The show event is delayed 500 ms on a Handler bound to the looper of the thread
                // that delivers the impression.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener5 != null) {
                            listener5.onAdShow();
                        }
                    }
                }, 500L);
            }
        };
        // The content callback is attached before show so no full-screen event is missed.
        interstitialAd.setFullScreenContentCallback(fullScreenCallback);
        interstitialAd.show(activity);
    }
}
