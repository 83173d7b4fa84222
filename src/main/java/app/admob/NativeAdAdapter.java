/*
 * Connects AbstractAdItem to AdMob native ads. loadAd2 reads MEDIA_RATIO and IS_MUTE from params,
 * checks the unit id and starts shared SDK initialization without waiting. loadNative then creates
 * a NativeAdLoader whose callback forwards the loaded view or the error to adListener. The loader
 * is kept in nativeLoader so that release can destroy its native ad.
 */
package app.admob;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import app.ads.view.AbstractAdItem;
import app.ads.view.AdItemView;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;

import java.util.Map;
import java.util.Objects;

@SuppressLint("LongLogTag")
public class NativeAdAdapter extends AbstractAdItem {

    public String mediaRatio;
    public boolean muted;

    @Override
    public void release() {
        // Only the loaded native ad is destroyed; nativeLoader itself keeps its reference.
        if (nativeLoader != null && nativeLoader.nativeAd != null) {
            nativeLoader.nativeAd.destroy();
        }
    }

    @Override
    public String getNetworkName() {
        return AdMobSdk.getInstance().getPlacement();
    }

    @Override
    public String getSlotId() {
        return AdMobSdk.getInstance().getAdUnitId();
    }

    @Override
    public String getProviderName() {
        return AdMobSdk.getInstance().getNetworkName();
    }

    @Override
    public void loadAd2(Map<String, Object> params) {
        String mediaRatio = "";
        if (params != null && params.containsKey("MEDIA_RATIO")) {
            // A key that is present but holds null makes requireNonNull throw
            // NullPointerException. IS_MUTE must hold a Boolean, or the cast throws
            // ClassCastException.
            mediaRatio = Objects.requireNonNull(params.get("MEDIA_RATIO")).toString();
        }
        if (params != null && params.containsKey("IS_MUTE")) {
            muted = (Boolean)Objects.requireNonNull(params.get("IS_MUTE"));
        }
        if (TextUtils.isEmpty(adUnitId)){
            if (adListener != null){
                adListener.onError("1004", "unitId is empty.");
            }
            return;
        }
        // muted is updated before the unit id check, but mediaRatio is stored only once the check
        // passes.
        this.mediaRatio = mediaRatio;
        // Shared SDK initialization is started with empty callbacks, and the native request goes
        // out right away.
        AdMobSdk.getInstance().load(new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String errorMessage) {

            }
        });
        loadNative(adUnitId, this.mediaRatio);
    }

    public final void loadNative(String unitId, String mediaRatio){
        Context context = AdsManager.getInstance().getCurrentActivity();
        if (context == null){
            context = AdsManager.getContext();
        }
        // With neither the current activity nor the manager's context, the load fails with code
        // "1003".
        if (context == null){
            if (adListener != null) {
                adListener.onError("1003", "context is null");
            }
            return;
        }
        NativeAdLoader.NativeAdCallback callback = new NativeAdLoader.NativeAdCallback(){

            @Override
            public void onLoaded(AdItemView view) {
                if (adListener != null){
                    adListener.onSuccess(view);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (adListener != null){
                    adListener.onError(String.valueOf(errorCode), errorMsg);
                }
            }
        };
        // Each call replaces nativeLoader with a fresh loader. muted must be set before
        // loadNativeAd, which reads it into the video options.
        nativeLoader = new NativeAdLoader(context, mediaRatio, unitId, callback);
        nativeLoader.setMuted(muted);
        nativeLoader.loadNativeAd(context);
    }

    public volatile NativeAdLoader nativeLoader;
}
