/*
 * Adapts a Pangle app-open ad to the AbstractAdAdapter contract. loadAd2 first has
 * PangleSdkManager load the SDK, then loadAd requests an ad on the main thread. When the ad loads,
 * it is stored, an interaction listener is attached and adListener is told of success. showAd
 * shows the stored ad, and its clicks, shows and dismissals go to callback. release detaches the
 * listener and drops the ad and the request.
 */
package app.openad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.adapter.AbstractAdAdapter;
import app.ad.core.AdErrorFactory;
import app.initsdk.AdsManager;
import app.ads9.AdLoader2;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;

import java.util.Map;

/**
 * Wraps the Pangle app-open ad. It loads one ad for adUnitId and forwards load events to
 * adListener and ad events to listener.
 */
@SuppressLint("LongLogTag")
public class AppOpenAdAdapter extends AbstractAdAdapter {
    public PAGAppOpenAd ad;
    public PAGAppOpenRequest request;
    @Override
    public void release() {
        if (ad != null) {
            // Clearing the listener keeps a released ad from reaching callback.
            ad.setAdInteractionListener(null);
        }
        ad = null;
        request = null;
    }

    @Override
    public String getNetworkName() {
        // Returns the SDK manager's version string, not its network name.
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
     * True as soon as a loaded ad is held. Only release clears it.
     */
    @Override
    public boolean isAvailable() {
        return ad != null;
    }

    @Override
    public void loadAd2(Map<String, Object> map) {
        // An empty or null adUnitId fails with code 1004 before the SDK is touched.
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "unitId is empty.");
            }
            return;
        }
        // SDK start-up failures are reported as code 1030; only success goes on to loadAd.
        PangleSdkManager.getInstance().load(new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {
                loadAd();
            }

            @Override
            public void onError(String errorMsg) {
                if (adListener != null) {
                    adListener.onError("1030", errorMsg);
                }
            }
        });
    }

    public final void loadAd() {
        Context context = AdsManager.getInstance().getCurrentActivity();
        // The current activity is preferred and the application context is the fallback; the
        // context is only checked here and is not passed to the SDK.
        if ((context != null ? context : AdsManager.getContext()) == null) {
            if (adListener != null) {
                adListener.onError("1003", "context is null");
            }
            return;
        }
        request = new PAGAppOpenRequest();
        final PAGAppOpenAdLoadListener loadListener = new PAGAppOpenAdLoadListener() {
            @Override
            public void onAdLoaded(PAGAppOpenAd ad) {
                // The ad is stored before adListener is told, so isAvailable and showAd already
                // see it inside onSuccess.
                AppOpenAdAdapter.this.ad = ad;
                attachInteractionListener();
                if (adListener != null) {
                    adListener.onSuccess(null);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (adListener != null) {
                    // The SDK's numeric error code is passed on as its decimal string.
                    adListener.onError(String.valueOf(code), msg);
                }
            }
        };
        AdsManager.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                PAGAppOpenAd.loadAd(adUnitId, request, loadListener);
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        // With no loaded ad or no activity, callback gets error 1051 and nothing is shown.
        if (null == ad || activity == null) {
            if (callback != null) {
                callback.onAdShowFailed(AdErrorFactory.create("1051"));
            }
            return;
        }
        if (null != ad) {
            ad.show(activity);
        }
    }

    public final void attachInteractionListener() {
        if (this.ad == null) {
            return;
        }
        // onAdDismissed maps to onAdClosed, and each event is dropped when callback is null.
        ad.setAdInteractionListener(new PAGAppOpenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                if (callback != null) {
                    callback.onAdClosed();
                }
            }

            @Override
            public void onAdShowed() {
                if (callback != null) {
                    callback.onAdShown();
                }
            }
        });
    }
}
