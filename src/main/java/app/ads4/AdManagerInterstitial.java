package app.ads4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ad.core.AdErrorFactory;
import app.ad3.ActivityBoundAd;
import app.ad3.InterstitialListener;
import app.ads9.AdLoader2;
import app.cache.RequestCallback;
import app.initsdk.AdsManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import java.util.Map;

/**
 * Google Ad Manager interstitial. interstitialAd is set only on a successful load and cleared only
 * by release; isAvailable mirrors it.
 */
@SuppressLint("LongLogTag")
public class AdManagerInterstitial extends ActivityBoundAd {

    public volatile AdManagerInterstitialAd interstitialAd;

    public AdManagerInterstitial() {
    }

    public static InterstitialListener getDismissListener(AdManagerInterstitial ad) {
        return ad.listener;
    }

    public static InterstitialListener dismissListener(AdManagerInterstitial ad) {
        return ad.listener;
    }

    public static RequestCallback loadedCallback(AdManagerInterstitial ad) {
        return ad.adListener;
    }

    public static RequestCallback getFailedCallback(AdManagerInterstitial ad) {
        return ad.adListener;
    }

    public static RequestCallback failedCallback(AdManagerInterstitial ad) {
        return ad.adListener;
    }

    public static InterstitialListener getClickListener(AdManagerInterstitial ad) {
        return ad.listener;
    }

    public static InterstitialListener clickListener(AdManagerInterstitial ad) {
        return ad.listener;
    }

    public static InterstitialListener getShowFailedListener(AdManagerInterstitial ad) {
        return ad.listener;
    }

    public static InterstitialListener showFailedListener(AdManagerInterstitial ad) {
        return ad.listener;
    }

    public static InterstitialListener getImpressionListener(AdManagerInterstitial ad) {
        return ad.listener;
    }

    public static InterstitialListener impressionListener(AdManagerInterstitial ad) {
        return ad.listener;
    }

    public static AdManagerInterstitialAd getInterstitialAd(AdManagerInterstitial ad) {
        return ad.interstitialAd;
    }

    public static AdManagerInterstitialAd setInterstitialAd(AdManagerInterstitial ad, AdManagerInterstitialAd loaded) {
        ad.interstitialAd = loaded;
        return loaded;
    }

    public static RequestCallback getLoadedCallback(AdManagerInterstitial ad) {
        return ad.adListener;
    }

    @Override
    public void doShow(Activity activity) {
        // Without a loaded ad or an activity, the show fails with "1053" and nothing is displayed.
        if (interstitialAd == null || activity == null) {
            if (listener != null) {
                listener.onAdShowError("1053", AdErrorFactory.create("1053").getMessage());
            }
            return;
        }
        final AdManagerInterstitial self = this;
        FullScreenContentCallback fullScreenCb = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                if (self.listener != null) {
                    self.listener.onAdOpen();
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (AdManagerInterstitial.getClickListener(self) != null) {
                    AdManagerInterstitial.clickListener(self).onAdClick();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if (AdManagerInterstitial.getDismissListener(self) != null) {
                    AdManagerInterstitial.dismissListener(self).onAdDismiss();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                if (AdManagerInterstitial.getShowFailedListener(self) != null) {
                    InterstitialListener el = AdManagerInterstitial.showFailedListener(self);
                    // The network's code and message go on; the listener reports them under "1053".
                    el.onAdShowError("" + adError.getCode(), adError.getMessage());
                }
            }

            @Override
            public void onAdImpression() {
                if (AdManagerInterstitial.getImpressionListener(self) != null) {
                    AdManagerInterstitial.impressionListener(self).onAdImpression();
                }
            }
        };
        // The callback is set before show so events raised during show are delivered.
        interstitialAd.setFullScreenContentCallback(fullScreenCb);
        interstitialAd.show(activity);
    }

    public final void loadAd() {
        // The current activity is preferred, then the manager's context; with neither, error
        // "1003" is sent and nothing loads.
        Context ctx = AdsManager.getInstance().getCurrentActivity();
        if (ctx == null) {
            ctx = AdsManager.getInstance().getContext();
        }
        if (ctx == null) {
            if (adListener != null) {
                adListener.onError("1003", "context is null");
            }
            return;
        }
        // The request and callback are built on the calling thread; only the SDK load call is
        // posted to the main thread.
        final AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        final AdManagerInterstitialAdLoadCallback loadCallback = new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (AdManagerInterstitial.getFailedCallback(AdManagerInterstitial.this) != null) {
                    AdManagerInterstitial.failedCallback(AdManagerInterstitial.this).onError("" + loadAdError.getCode(), loadAdError.getMessage());
                }
            }

            @Override
            public void onAdLoaded(@NonNull AdManagerInterstitialAd ad) {
                // The ad is stored before onSuccess, so isAvailable is already true when the
                // callback runs.
                AdManagerInterstitial.setInterstitialAd(AdManagerInterstitial.this, ad);
                AdManagerInterstitial.getInterstitialAd(AdManagerInterstitial.this).setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue value) {
                    }
                });
                if (AdManagerInterstitial.getLoadedCallback(AdManagerInterstitial.this) != null) {
                    AdManagerInterstitial.loadedCallback(AdManagerInterstitial.this).onSuccess(null);
                }
            }
        };
        final Context launchCtx = ctx;
        AdsManager.getInstance().runOnMain(() -> {
            AdManagerInterstitialAd.load(launchCtx, adUnitId, adRequest, loadCallback);
        });
    }

    @Override
    public void release() {
        // Only the callbacks and the reference are dropped; after this, isAvailable is false and
        // doShow fails with "1053".
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd.setOnPaidEventListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public String getNetworkName() {
        return AdManagerSdk.getInstance().getPlacement();
    }

    @Override
    public String getSlotId() {
        return AdManagerSdk.getInstance().getConfigId();
    }

    @Override
    public String getProviderName() {
        return AdManagerSdk.getInstance().getNetworkName();
    }

    @Override
    public boolean isAvailable() {
        // Showing does not clear the ad, so this stays true after a show until release.
        return interstitialAd != null;
    }

    @Override
    public void loadAd2(Map<String, Object> extras) {
        // An empty or null placement reports "1004" and skips both SDK init and the load.
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "admob mediation unitId is empty.");
            }
            return;
        }
        // Both callbacks are empty, so loadAd runs at once without waiting for SDK initialization.
        AdManagerSdk.getInstance().load(new AdLoader2.LoadCallback() {
            @Override
            public void onError(String reason) {
            }

            @Override
            public void onSuccess() {
            }
        });
        loadAd();
    }
}
