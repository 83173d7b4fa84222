/*
 * Loads and shows a full-screen AppLovin MAX interstitial for an activity-bound ad slot. loadAd2
 * checks the unit id and asks the MaxAdapter singleton to start the SDK. loadInterstitial then
 * creates the MaxInterstitialAd on the main thread with the current activity. One listener sends
 * load results to adListener and click, open, close and display-error events to listener. It also
 * loads a fresh ad after each close or display failure, so the next show can find one ready.
 * release detaches the listener and drops the references.
 */
package app.ads5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ad.core.AdErrorFactory;
import app.ad3.ActivityBoundAd;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.Map;

@SuppressLint("LongLogTag")
public class MaxInterstitialAdapter extends ActivityBoundAd{

    public volatile MaxInterstitialAd interstitialAd;
    public volatile MaxAd loadedAd;

    @Override
    public String getNetworkName() {
        return MaxAdapter.getInstance().getPlacement();
    }

    @Override
    public String getSlotId() {
        return MaxAdapter.getInstance().getConfigId();
    }

    @Override
    public String getProviderName() {
        if (loadedAd == null) {
            return null;
        }
        return loadedAd.getNetworkName();
    }


    @Override
    public boolean isAvailable() {
        // True only when an ad object exists and the SDK reports it ready, e.g. false between a
        // close and the end of the reload that close starts.
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void doShow(Activity activity) {
        // Without an ad or an activity the show fails with code 1053 and its factory message. The
        // ad itself stays bound to the activity from load time, not to this argument.
        if (interstitialAd == null || activity == null) {
            if (listener != null) {
                listener.onAdShowError("1053", AdErrorFactory.create("1053").getMessage());
            }
            return;
        }

        // If the ad exists but is not ready, nothing is shown and no listener is called.
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        }


    }

    @Override
    public void loadAd2(Map<String, Object> extras) {
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "Max interstitial unitId is empty.");
            }
            return;
        }
        // Starts SDK initialization through the singleton with empty callbacks; loadInterstitial
        // runs right after, not from them.
        MaxAdapter.getInstance().load( new AdLoader2.LoadCallback(){

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String msg) {

            }
        });


        loadInterstitial();

    }

    public final void loadInterstitial() {
        Context context = AdsManager.getInstance().getCurrentActivity();
        if (null == context) {
            context = AdsManager.getInstance().getContext();
        }

        // The interstitial needs an Activity. When there is no current activity, the application
        // context fails this check and error 1003 is reported.
        if (!(context instanceof Activity)) {
            if (adListener != null) {
                adListener.onError("1003", "context is null");
            }
            return;
        }

        // Declare the ad listener
        MaxAdListener moPubListener = new MaxAdListener() {

            @Override
            public void onAdClicked(MaxAd ad) {
                // loadedAd is refreshed on click, display, close and load, so getProviderName
                // reports the ad most recently seen.
                loadedAd = ad;
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // A failed display reloads before reporting the error, so the slot can recover
                // without a new loadAd2.
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }
                if (listener != null){
                    listener.onAdShowError(String.valueOf(error.getCode()),error.getMessage());
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                loadedAd = ad;
                if (listener != null){
                    listener.onAdOpen();
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                loadedAd = ad;
                // Reloading here prepares the next ad while the dismissal is reported.
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }
                if (listener != null){
                    listener.onAdDismiss();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (adListener != null) {
                    adListener.onError(error.getCode()+"",error.getMessage());
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                loadedAd = ad;
                if (adListener != null) {
                    adListener.onSuccess(null);
                }
            }
        };

        MaxAdRevenueListener revenueListener = new MaxAdRevenueListener(){

            @Override
            public void onAdRevenuePaid(MaxAd ad) {

            }
        };


        Context finalContext = context;
        AdsManager.getInstance().runOnMain(() -> {
            // The ad object is created, wired and loaded on the main thread; a second load
            // replaces the previous object.
            interstitialAd = new MaxInterstitialAd( adUnitId, (Activity) finalContext);
            interstitialAd.setListener(moPubListener);
            interstitialAd.setRevenueListener(revenueListener);
            interstitialAd.loadAd();
        });
    }

    @Override
    public void release() {
        // Only the listener is detached and the references dropped, so later SDK callbacks no
        // longer reach this adapter and isAvailable turns false.
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd = null;
            loadedAd = null;
        }
    }

}
