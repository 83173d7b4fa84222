/*
 * Adapts a Pangle interstitial to ActivityBoundAd. loadAd2 checks adUnitId, builds the request and
 * waits for PangleSdkManager setup. It then calls loadInterstitial, which requires an Activity
 * context and posts the SDK load onto the main thread. A successful load stores interstitialAd,
 * which is what isAvailable tests. doShow attaches the interaction listener just before showing
 * and maps SDK events to listener callbacks; release detaches it and clears both fields.
 */
package app.openad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ads9.AdLoader2;
import app.ad.core.AdErrorFactory;
import app.initsdk.AdsManager;
import app.ad3.ActivityBoundAd;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;

import java.util.Map;

/**
 * Interstitial type.
 */
@SuppressLint("LongLogTag")
public class PangleInterstitialAdapter extends ActivityBoundAd {

    /**
     * volatile so that a write from the load callback is visible to isAvailable and doShow on
     * other threads.
     */
    public volatile PAGInterstitialAd interstitialAd;
    /**
     * Created in loadAd2 before SDK setup, so it already exists when loadInterstitial runs;
     * release nulls it.
     */
    public PAGInterstitialRequest interstitialRequest;

    public final void loadInterstitial() {
        Context activity = AdsManager.getInstance().getCurrentActivity();
        Context mContext = activity == null ? AdsManager.getContext() : activity;
        // The fallback context must also be an Activity; null or any non-Activity context fails
        // with 1003.
        if (!(mContext instanceof Activity)) {
            if (adListener != null) {
                adListener.onError("1003", "context is null");
            }
            return;
        }

        PAGInterstitialAdLoadListener adLoadListener = new PAGInterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(PAGInterstitialAd ad) {
                interstitialAd = ad;
                if (adListener != null) {
                    adListener.onSuccess(null);
                }
            }

            @Override
            public void onError(int code, String message) {
                // The SDK's message is dropped and only the code goes into the text. For example,
                // code 3 gives "failed to receive Pangle ad: 3".
                String resMessage = "failed to receive Pangle ad: " + code;
                // Clears any earlier ad, so isAvailable turns false after a failed reload.
                interstitialAd = null;
                if (adListener != null) {
                    adListener.onError(String.valueOf(code), resMessage);
                }
            }
        };
        // adUnitId and interstitialRequest are read when the posted task runs, not when it is
        // posted.
        AdsManager.getInstance().runOnMain(() -> PAGInterstitialAd.loadAd(adUnitId, interstitialRequest, adLoadListener));
    }

    /**
     * The resources associated with the ad and current object instance were released.
     */
    @Override
    public void release() {
        // Does nothing when no ad is loaded, so in that case interstitialRequest keeps its value.
        if (interstitialAd != null) {
            interstitialAd.setAdInteractionListener(null);
            interstitialAd = null;
            interstitialRequest = null;
        }
    }

    @Override
    public String getNetworkName() {
        return PangleSdkManager.getInstance().getVersion();
    }

    @Override
    public String getSlotId() {
        return PangleSdkManager.getInstance().getConfigId();
    }

    @Override
    public String getProviderName() {
        return PangleSdkManager.getInstance().getNetworkName();
    }

    /**
     * Judge if ad is available.
     */
    @Override
    public boolean isAvailable() {
        // True from a successful load until release or a failed reload; showing does not clear it.
        return interstitialAd != null;
    }

    @Override
    public void loadAd2(Map<String, Object> extra) {
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "Pangle interstitial unitId is empty.");
            }
            return;
        }

        // Each loadAd2 call builds a new request, replacing the previous one.
        interstitialRequest = new PAGInterstitialRequest();

        PangleSdkManager.getInstance().load(new AdLoader2.LoadCallback() {

            @Override
            public void onSuccess() {
                loadInterstitial();
            }

            @Override
            public void onError(String errorMsg) {
                if (adListener != null) {
                    adListener.onError("1030", errorMsg);
                }
            }
        });
    }

    /**
     * It is used to show ad.
     * @param activity Display ad activity.
     */
    @Override
    public void doShow(Activity activity) {
        // A missing ad or activity reports 1053, with the message AdErrorFactory gives for that
        // code.
        if (interstitialAd == null || activity == null) {
            if (listener != null) {
                listener.onAdShowError("1053", AdErrorFactory.create("1053").getMessage());
            }
            return;
        }

        if (isAvailable()) {
            // Set on every show, replacing any listener from an earlier show of the same ad.
            interstitialAd.setAdInteractionListener(new PAGInterstitialAdInteractionListener() {
                @Override
                public void onAdShowed() {
                    if (listener != null) {
                        // Pangle's showed event is its impression as well.
                        listener.onAdOpen();
                        listener.onAdImpression();
                    }
                }

                @Override
                public void onAdDismissed() {
                    if (listener != null) {
                        listener.onAdDismiss();
                    }
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }
            });
            // Open, impression, dismiss and click events from this show arrive through the
            // listener just set.
            interstitialAd.show(activity);
        }
    }

}
