/*
 * Loads an AppLovin interstitial ahead of time and shows it later on request. loadAd2 checks the
 * unit id, takes an optional bidding result, starts the shared SDK load without waiting and calls
 * loadAdInternal directly. loadAdInternal needs an Activity context, creates the dialog and
 * requests an ad by zone id or by the bid token, keeping a received ad in loadedAd. doShow, once
 * both the dialog and the ad are present, wires display, click and video events to listener and
 * renders the stored ad; release detaches those listeners and drops the dialog.
 */
package app.applovin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ad.core.AdErrorFactory;
import app.ad3.ActivityBoundAd;
import app.ads9.AdLoader2;
import app.admodel.AdSourceInfo;
import app.initsdk.AdsManager;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

@SuppressLint("LongLogTag")
public class AppLovinInterstitialAdapter extends ActivityBoundAd {

    /**
     * A new dialog is created on every loadAdInternal call; its event listeners are attached only
     * at show time.
     */
    public volatile AppLovinInterstitialAdDialog interstitialDialog;
    public volatile AppLovinAd loadedAd;

    @Override
    public void doShow(final Activity activity) {
        // A missing dialog or activity reports show error 1053; a dialog without a received ad
        // passes this check and then does nothing in the availability test below, with no error
        // reported.
        if (interstitialDialog == null || null == activity) {
            if (null != listener) {
                listener.onAdShowError("1053", "AppLovin interstitial not ready.");
            }
            return;
        }
        if (isAvailable()) {
            // Listeners are attached right before showing, so events reach whichever listener is
            // set at that moment.
            interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    if (listener != null) {
                        listener.onAdOpen();
                    }
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    if (listener != null) {
                        listener.onAdDismiss();
                    }
                }
            });
            interstitialDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }
            });
            // The impression is reported when video playback starts, and onVideoEnd fires on every
            // playback end regardless of percentViewed or fullyWatched.
            interstitialDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                    if (listener != null) {
                        listener.onAdImpression();
                    }
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                    if (listener != null) {
                        listener.onVideoEnd();
                    }
                }
            });

            // The dialog shows with the context it was created with at load time; the activity
            // argument is only checked for null above.
            interstitialDialog.showAndRender(loadedAd);
        }
    }

    public final void loadAdInternal() {
        Context mContext = AdsManager.getInstance().getCurrentActivity();
        if (mContext == null) {
            mContext = AdsManager.getContext();
        }

        // The instanceof test rejects null and also the application-context fallback, so with no
        // current activity the load ends with error 1003.
        if (!(mContext instanceof Activity)) {
            if (adListener != null) {
                adListener.onError("1003", "context is null");
            }
            return;
        }

        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(mContext);
        interstitialDialog = AppLovinInterstitialAd.create(appLovinSdk, mContext);
        // One listener serves both load paths; success is reported with a null argument and a
        // failure passes the numeric code as a string.
        AppLovinAdLoadListener appLovinAdLoadListener = new AppLovinAdLoadListener() {

            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                loadedAd = appLovinAd;
                if (adListener != null) {
                    adListener.onSuccess(null);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                String message = "failed to receive Applovin ad: " + errorCode;
                loadedAd = null;
                if (adListener != null) {
                    adListener.onError(String.valueOf(errorCode), message);
                }
            }
        };
        // As in the banner adapter, a non-empty click URL on the bid result is used as the ad
        // token; otherwise the unit id is loaded as a zone id.
        if (null == bidResult || TextUtils.isEmpty(bidResult.getClickUrl())) {
            appLovinSdk.getAdService().loadNextAdForZoneId(adUnitId, appLovinAdLoadListener);
        } else {
            appLovinSdk.getAdService().loadNextAdForAdToken(bidResult.getClickUrl(), appLovinAdLoadListener);
        }
    }

    @Override
    public void release() {
        if (interstitialDialog != null) {
            // Listeners are cleared before the dialog is dropped; loadedAd is left as it is, and
            // isAvailable turns false through the null dialog.
            interstitialDialog.setAdLoadListener(null);
            interstitialDialog.setAdDisplayListener(null);
            interstitialDialog.setAdClickListener(null);
            interstitialDialog.setAdVideoPlaybackListener(null);
            interstitialDialog = null;
        }
    }

    @Override
    public String getNetworkName() {
        return AppLovinSdkAdapter.getInstance().getPlacement();
    }

    @Override
    public String getSlotId() {
        return AppLovinSdkAdapter.getInstance().getConfigId();
    }

    @Override
    public String getProviderName() {
        return AppLovinSdkAdapter.getInstance().getNetworkName();
    }

    @Override
    public boolean isAvailable() {
        // Both parts are needed: the dialog exists after loadAdInternal runs, but loadedAd is set
        // only once an ad arrives and is set to null on a failed load.
        return interstitialDialog != null && loadedAd != null;
    }

    @Override
    public void loadAd2(final Map<String, Object> params) {
        // An empty unit id ends the call with error 1004 before the params are read.
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "AppLovin interstitial unitId is empty.");

            }
            return;
        }

        // A null value keeps any earlier bidResult; a value of another type throws
        // ClassCastException.
        if (null != params && params.containsKey("BIDDING_RESULT")) {
            Object tmp = params.get("BIDDING_RESULT");
            if (null != tmp) {
                bidResult = (AdSourceInfo) tmp;
            }
        }
        // The callback is empty and loadAdInternal runs at once on the caller's thread, without
        // waiting for SDK initialization.
        AppLovinSdkAdapter.getInstance().load(new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String error) {

            }
        });
        loadAdInternal();
    }
}
