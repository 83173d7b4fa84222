/*
 * Loads and shows Vungle rewarded videos for the AdAdapter contract. loadAd2 rejects an empty unit
 * id, records the mute choice and waits for SDK initialisation through VungleSdkProvider. It then
 * posts Vungle.loadAd to the main thread and reports the outcome to adListener. showAd plays the
 * loaded placement through a fresh PlayAdForwarder holding only the rewarded callback, so show,
 * reward, click, end and error events reach that callback. The same Vungle.canPlayAd check decides
 * both isAvailable and whether showAd plays.
 */
package app.vungle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import app.ad.core.AdErrorFactory;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;
import app.rewardedvideo.AdAdapter;

import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.Map;
import java.util.Objects;

@SuppressLint("LongLogTag")
public class VungleRewardAdapter extends AdAdapter {

    /**
     * Set by loadAd2 and read at show time; false unless some load carried IS_MUTE, and otherwise
     * the last value written.
     */
    public boolean muteEnabled;

    @Override
    public void showAd(Activity activity) {
        // A null activity or an unplayable placement reports error 1051 through the callback and
        // never calls playAd.
        if (Vungle.canPlayAd(adUnitId) && activity != null) {
            PlayAdForwarder forwarder = new PlayAdForwarder("Shield-VungleRewardAdapter");
            // Only the reward listener is set, so interstitial-only and banner-only mappings in
            // the forwarder stay silent for this play.
            forwarder.setRewardListener(callback);
            AdConfig adConfig = new AdConfig();
            adConfig.setMuted(muteEnabled);
            Vungle.playAd(adUnitId, adConfig, forwarder);
        } else {
            if (callback != null) {
                callback.onShowFailed("1051", AdErrorFactory.create("1051").getMessage());
            }
        }
    }

    @Override
    public boolean isAvailable() {
        return Vungle.canPlayAd(adUnitId);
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
    public void release() {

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
            // A present IS_MUTE key must map to a non-null Boolean; null throws
            // NullPointerException, other types ClassCastException.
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
            // Posted to the main thread; success or the SDK exception code goes to adListener,
            // with no state stored here.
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
}
