package app.ads4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ad.core.AdErrorFactory;
import app.adapter.AbstractAdAdapter;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Map;

/**
 * Google Ad Manager splash (app-open) ad "gas", the GAM twin of admob/AppOpenAdapter: loads one
 * app-open ad for adUnitId and shows it over the activity, reporting through the app-open callback.
 */
@SuppressLint("LongLogTag")
public class GamSplashAdapter extends AbstractAdAdapter {

    public volatile AppOpenAd appOpenAd;
    public int orientation;

    @Override
    public void showAd(Activity activity) {
        if (appOpenAd == null || activity == null) {
            // With no loaded ad or no activity, 1051 is reported at once.
            if (callback != null) {
                callback.onAdShowFailed(AdErrorFactory.create("1051"));
            }
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (callback != null) {
                    callback.onAdShown();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                if (callback != null) {
                    callback.onAdShowFailed(AdErrorFactory.createWithNetwork("1053", adError.getCode() + "", adError.getMessage()));
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if (callback != null) {
                    callback.onAdClosed();
                }
            }
        });
        appOpenAd.show(activity);
    }

    public final void loadAd() {
        Context context = AdsManager.getInstance().getCurrentActivity();
        if (context == null) {
            context = AdsManager.getContext();
        }
        if (context == null) {
            if (adListener != null) {
                adListener.onError("1003", "context is null");
            }
            return;
        }
        final Context applicationContext = context.getApplicationContext();
        final AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        final int requestOrientation = orientation;
        AdsManager.getInstance().runOnMain(() -> AppOpenAd.load(applicationContext, adUnitId, adRequest,
                requestOrientation, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        // Stored before onSuccess, so isAvailable() is already true there.
                        appOpenAd = ad;
                        if (adListener != null) {
                            adListener.onSuccess(null);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (adListener != null) {
                            adListener.onError(loadAdError.getCode() + "", loadAdError.getMessage());
                        }
                    }
                }));
    }

    @Override
    public void loadAd2(Map<String, Object> params) {
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "unitId is empty.");
            }
            return;
        }
        // ORIENTATION is a String holding the SDK constant; anything else is portrait.
        orientation = AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT;
        Object value = params != null ? params.get("ORIENTATION") : null;
        if (value instanceof String && String.valueOf(AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE).equals(value)) {
            orientation = AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE;
        }
        // SDK init is started but not awaited; the load proceeds at once.
        AdManagerSdk.getInstance().load(new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
        loadAd();
    }

    @Override
    public boolean isAvailable() {
        return appOpenAd != null;
    }

    @Override
    public void release() {
        if (appOpenAd != null) {
            appOpenAd.setFullScreenContentCallback(null);
            appOpenAd = null;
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
}
