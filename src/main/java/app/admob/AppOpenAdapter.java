/*
 * Loads and shows an AdMob app-open ad for the adapter framework. loadAd2 checks the unit id,
 * turns the "ORIENTATION" parameter into portrait or landscape, and starts SDK setup through
 * AdMobSdk. It then calls loadAd, which picks a context, builds a fresh load callback and queues
 * AppOpenAd.load through AdsManager.runOnMain. The load callback stores the ad in appOpenAd and
 * reports to adListener. showAd attaches a full-screen callback that forwards events to callback,
 * then shows the ad, and release drops the callbacks and the ad.
 */
package app.admob;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ad.core.AdErrorFactory;
import app.ads9.AdLoader2;
import app.adapter.AbstractAdAdapter;

import app.initsdk.AdsManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Map;

@SuppressLint("LongLogTag")
public class AppOpenAdapter extends AbstractAdAdapter {
    /**
     * Replaced on every loadAd and cleared by release(). This anonymous callback stores the ad
     * instead of a separate listener class.
     */
    public volatile AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * Set only by the load callback's onAdLoaded and cleared only by release(), so showing the ad
     * leaves it in place.
     */
    public volatile AppOpenAd appOpenAd;

    /**
     * Only loadAd2 writes this, always leaving it at the portrait or landscape constant; a direct
     * loadAd() call uses whatever value is already here.
     */
    public int orientation;
    /**
     * Replaced on every showAd and cleared by release().
     */
    public volatile FullScreenContentCallback fullScreenCallback;

    @Override
    public void showAd(Activity activity) {
        // A missing ad or a null activity is reported to callback as "1051" instead of throwing.
        if (appOpenAd != null && activity != null) {
            // callback is read when each event fires, so a null callback at that moment drops the
            // event without error.
            fullScreenCallback = new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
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
                        // The SDK's integer code is passed as a string with its message, under the
                        // adapter code "1053".
                        callback.onAdShowFailed(AdErrorFactory.createWithNetwork("1053", adError.getCode() + "", adError.getMessage()));
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    if (callback != null) {
                        callback.onAdClosed();
                    }
                }
            };
            // The callback is attached before show() so the showed and failed events reach it.
            appOpenAd.setFullScreenContentCallback(this.fullScreenCallback);
            appOpenAd.show(activity);
        } else {
            if (callback != null) {
                callback.onAdShowFailed(AdErrorFactory.create("1051"));
            }
        }
    }

    public final void loadAd() {
        // The current activity is preferred; either source is only used for its application
        // context below.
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
        // Unlike the rewarded listeners, a failed load here leaves any earlier appOpenAd in place,
        // so isAvailable() can stay true.
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                // Stored before onSuccess, so isAvailable() is already true inside that callback.
                appOpenAd = ad;
                appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                    }
                });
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
        };
        // Only the application context goes into the queued task, so that task keeps no reference
        // to the activity.
        final Context applicationContext = context.getApplicationContext();
        final AdRequest adRequest = new AdRequest.Builder().build();
        // orientation and loadCallback are fields read when the queued task runs. A second load()
        // before then changes what this request uses; after release() nothing is loaded.
        AdsManager.getInstance().runOnMain(() -> AdsManager.getInstance().runOnMain(() -> {
            if (loadCallback != null) {
                AppOpenAd.load(applicationContext, adUnitId, adRequest, orientation, loadCallback);
            }
        }));
    }

    @Override
    public String getNetworkName() {
        // Each name getter delegates to the AdMobSdk singleton: this one returns its placement,
        // while getProviderName returns its network name.
        return AdMobSdk.getInstance().getPlacement();
    }

    @Override
    public String getSlotId() {
        return AdMobSdk.getInstance().getConfigId();
    }

    @Override
    public String getProviderName() {
        return AdMobSdk.getInstance().getNetworkName();
    }

    @Override
    public boolean isAvailable() {
        // True after a show and after a failed reload, until release() clears the field.
        return appOpenAd != null;
    }

    @Override
    public void loadAd2(Map<String, Object> adParamMap) {
        // A null or empty unit id stops here, before orientation parsing, SDK setup or loading.
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "unitId is empty.");
            }
            return;
        }

        // The sentinel makes a missing key fall through to portrait in the range check below.
        orientation = -1;
        try {
            Object obj = adParamMap.get("ORIENTATION");
            if (obj != null) {
                // A String such as "abc" throws NumberFormatException, a non-String value throws
                // ClassCastException and a null map throws NullPointerException; all are caught
                // and leave -1.
                int key = Integer.parseInt((String) obj);
                orientation = key;
            }
        } catch (Throwable e) {
            // a missing or malformed value falls back to portrait below
        }
        // Any other parsed number, such as "7", is replaced by portrait as well.
        if (orientation != AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT
                && orientation != AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE) {
            orientation = AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT;
        }
        // The SDK is initialized without waiting for the result; loading starts right away
        AdMobSdk.getInstance().load(new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
        // Runs after orientation is settled, since the queued load reads that field.
        loadAd();
    }

    @Override
    public void release() {
        loadCallback = null;
        fullScreenCallback = null;
        // The show callbacks release an ad whose show failed before any load, so there may be none.
        if (appOpenAd != null) {
            // Listeners are detached before the reference is dropped, so the ad stops calling into
            // this adapter.
            appOpenAd.setFullScreenContentCallback(null);
            appOpenAd.setOnPaidEventListener(null);
            appOpenAd = null;
        }
    }
}
