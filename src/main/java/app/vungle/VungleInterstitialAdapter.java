/*
 * Loads and shows Vungle full-screen interstitials for the ActivityBoundAd contract. loadAd2
 * checks the unit id, records the mute choice and waits for SDK initialisation through
 * VungleSdkProvider. It then asks Vungle to load the placement on the main thread, reporting
 * success or the SDK's error code to adListener. doShow later plays the loaded ad through a fresh
 * PlayAdForwarder that carries only the interstitial listener, using the stored mute flag. Both
 * isAvailable and doShow decide readiness with Vungle.canPlayAd.
 */
package app.vungle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import app.ad.core.AdErrorFactory;
import app.ad3.ActivityBoundAd;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;

import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.Map;
import java.util.Objects;

@SuppressLint("LongLogTag")
public class VungleInterstitialAdapter extends ActivityBoundAd {

    /**
     * Written by loadAd2 and read by doShow; it keeps its last value and is false if no load ever
     * carried IS_MUTE.
     */
    public boolean muteEnabled;

    @Override
    public void doShow(Activity activity) {
        // A null activity and an unplayable placement both end in error 1053 without calling
        // playAd.
        if (Vungle.canPlayAd(adUnitId) && activity != null) {
            // A new forwarder per show means this play's events reach only the listener that was
            // current at show time.
            PlayAdForwarder forwarder = new PlayAdForwarder("Shield-VungleInterstitialAdapter");
            forwarder.setInterstitialListener(listener);
            AdConfig adConfig = new AdConfig();
            adConfig.setMuted(muteEnabled);
            Vungle.playAd(adUnitId, adConfig, forwarder);
        } else {
            if (listener != null) {
                listener.onAdShowError("1053", AdErrorFactory.create("1053").getMessage());
            }
        }
    }

    @Override
    public String getNetworkName() {
        return VungleSdkProvider.getInstance().getPlacement();
    }

    @Override
    public String getSlotId() {
        return VungleSdkProvider.getInstance().getConfigId();
    }

    @Override
    public String getProviderName() {
        return VungleSdkProvider.getInstance().getNetworkName();
    }

    @Override
    public boolean isAvailable() {
        return Vungle.canPlayAd(adUnitId);
    }

    @Override
    public void loadAd2(Map<String, Object> params) {
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "vungle unitId is empty.");
            }
            return;
        }
        if (params != null && params.containsKey("IS_MUTE")) {
            // A present IS_MUTE key must hold a non-null Boolean, otherwise NullPointerException
            // or ClassCastException is thrown before any load starts.
            muteEnabled = (Boolean) Objects.requireNonNull(params.get("IS_MUTE"));
        }
        VungleSdkProvider.getInstance().load(new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {
                loadAdIfNeeded();
            }

            @Override
            public void onError(String msg) {
                if (adListener != null) {
                    adListener.onError("1030", msg);
                }
            }
        });
    }

    public final void loadAdIfNeeded() {
        AdsManager.getInstance().runOnMain(() -> {
            // The load request is posted to the main thread; its callback only forwards the result
            // to adListener, and playability is checked again at show time.
            Vungle.loadAd(adUnitId, new LoadAdCallback() {
                @Override
                public void onAdLoad(String s) {
                    // 当广告加载完毕时调用
                    if (adListener != null) {
                        adListener.onSuccess(null);
                    }
                }

                @Override
                public void onError(String s, VungleException e) {
                    // 在广告加载过程中产生错误时被调用，s为广告的placementId
                    // 当广告加载失败时，应用会得到此回调。
                    if (adListener != null) {
                        adListener.onError(String.valueOf(e.getExceptionCode()), e.getLocalizedMessage());
                    }
                }
            });
        });

    }

    @Override
    public void release() {

    }
}
