/*
 * Loads and shows one AdMob interstitial for the ad manager's interstitial pipeline. doLoad checks
 * the unit id, starts SDK initialization if needed and calls loadInterstitialAd, which schedules
 * InterstitialAd.load on the main thread. The load callback stores the ad and sets loaded. doShow
 * then attaches a full-screen callback that relays error, close, click and impression events to
 * listener5, and shows the ad. isAvailable, the network getters and destroy all work from the
 * shared interstitialAd field.
 */
package app.ads7;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.admanager.AdManager;
import app.ads11.AdErrorFactory;
import app.config.AdConfig2;
import app.interstitial.InterstitialAdapter;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Map;

@SuppressLint("LongLogTag")
final public class AdMobInterstitialAdapter extends InterstitialAdapter {
    public String adUnitId;
    
    public boolean loaded;
    public InterstitialAd interstitialAd;

    @Override
    public final void doLoad(Map<String, Object> map) {
        // A missing key, a null value and an empty string all fail with code 3003.
        adUnitId = (String) map.get("unit_id");
        if (TextUtils.isEmpty(adUnitId)) {
            if (listener != null) {
                listener.onLoadFailed("3003",
                        "admob mediation unitId is empty.");
            }
            return;
        }
        AdMobSdkManager.getInstance().initializeIfNeeded();
        loadInterstitialAd();
    }
    
    public final void loadInterstitialAd() {
        // Context falls back from the current activity to the application context. With neither,
        // the load fails with code 2005.
        Context context = AdManager.getInstance().getCurrentActivity();
        if (context == null) {
            context = AdManager.getAppContext();
        }
        if (context == null) {
            if (listener != null) {
                listener.onLoadFailed("2005",
                        "context is null");
            }
            return;
        }

        final AdRequest adRequest = new AdRequest.Builder()
                .setHttpTimeoutMillis(AdConfig2.getInstance().getHttpTimeoutMillis())
                .build();
        final InterstitialAdLoadCallback callback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                // The ad is stored before reporting fill because getNetworkName and
                // getNetworkSdkVersion return null while interstitialAd is null. Exceptions from
                // that report are swallowed so loading still completes.
                interstitialAd = ad;

                try {
                    reportFailureWithMediation(200,
                            "fill",
                            getNetworkName(),
                            getNetworkSdkVersion());
                } catch (Exception unused) {
                }

                interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdMobRevenueTracker.getInstance()
                                .reportRevenue(getReport(),
                                        interstitialAd.getResponseInfo(),
                                        adValue,
                                        interstitialAd.getAdUnitId());
                    }
                });

                // loaded is set only after the paid-event listener is attached. isAvailable checks
                // it together with the ad reference.
                loaded = true;
                if (listener != null) {
                    listener.onLoadSuccess(null);
                }
            }
            
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                reportFailure(loadAdError.getCode(),
                        loadAdError.getMessage());
                if (listener != null) {
                    // The numeric error code is turned into a string for the listener.
                    listener.onLoadFailed(loadAdError.getCode() + "",
                            loadAdError.getMessage());
                }
            }
            
            
        };
        // The SDK load receives the application context, not the activity chosen above.
        final Context app = context.getApplicationContext();
        AdManager.getInstance().runOnMainThread(() ->
                InterstitialAd.load(app,
                        adUnitId,
                        adRequest,
                        callback));
        // Called as soon as the load is scheduled, before its callback has run.
        reportSuccess();
    }

    @Override
    public final void doShow(final Activity activity) {
        // Both a loaded ad and an activity are required. Otherwise listener5 receives a plain 4003
        // error with no mediation detail.
        if (interstitialAd != null && activity != null) {
            // Cleared before showing, so isAvailable reports false from here on, even if showing
            // then fails.
            loaded = false;
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    if (listener5 != null) {
                        // A failure to show is reported as 4003, carrying AdMob's own code and
                        // message.
                        listener5.onAdError(AdErrorFactory.fromCodeWithMediation("4003",
                                adError.getCode() + "",
                                adError.getMessage()));
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    if (listener5 != null) {
                        listener5.onAdClose();
                    }
                }
                
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    if (listener5 != null) {
                        listener5.onAdClick();
                    }
                }
                
                @Override
                public void onAdImpression() {
                    // onAdShow is delayed by 500 ms on a Handler created on the thread running
                    // this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener5 != null) {
                                listener5.onAdShow();
                            }
                        }
                    }, 500);
                }
            };
            // The callback is attached before show() so no full-screen event is missed.
            interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
            interstitialAd.show(activity);
        } else {
            if (listener5 != null) {
                listener5.onAdError(AdErrorFactory.fromCode("4003"));
            }
        }
    }
    
    @Override
    public final void destroy() {
        if (interstitialAd != null) {
            // Detaches both callbacks and drops the reference. loaded is not reset here, but
            // isAvailable still returns false because it also needs a non-null ad.
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd.setOnPaidEventListener(null);
            interstitialAd = null;
        }
    }
    
    @Override
    public final String getNetworkPlacementId() {
        return AdMobSdkManager.getInstance().getNetworkName();
    }
    
    @Override
    public final String getNetworkUnitId() {
        return adUnitId;
    }
    
    @Override
    public final String getMediationId() {
        // Here the mediation id is the SDK version string, whereas the banner adapter returns the
        // SDK class name.
        return AdMobSdkManager.getInstance().getSdkVersion();
    }

    /**
     * Lazy caches filled from the loaded ad's response info. They are volatile so values are
     * visible across threads.
     */
    public volatile String adapterName;
    public volatile String placementId;

    @Override
    public final String getNetworkName() {
        if (interstitialAd == null) {
            return null;
        }
        // Looked up again while the cache is null or empty, so a failed lookup is retried.
        if (TextUtils.isEmpty(adapterName)) {
            adapterName = AdMobRevenueTracker.getInstance()
                    .getAdapterName(interstitialAd.getResponseInfo());
        }
        return adapterName;
    }

    @Override
    public final String getNetworkSdkVersion() {
        if (interstitialAd == null) {
            return null;
        }
        if (TextUtils.isEmpty(placementId)) {
            placementId = AdMobRevenueTracker.getInstance()
                    .getPlacementId(adUnitId, interstitialAd.getResponseInfo());
        }
        return placementId;
    }

    @Override
    public final boolean isAvailable() {
        // True only between a successful load and the next doShow or destroy.
        return loaded && interstitialAd != null;
    }

}
