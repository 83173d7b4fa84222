/*
 * Reads MEDIA_RATIO and IS_MUTE from the map and rejects an empty unit id with "1004". It then
 * starts the AdManagerSdk load without waiting for it and calls loadAd. loadAd picks a context,
 * reports "1003" when none exists, and starts a GamNativeAd whose result goes to adListener.
 * release destroys the SDK ad held by the latest GamNativeAd.
 */
package app.ads4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import app.ads.view.AbstractAdItem;
import app.ads.view.AdItemView;
import app.ads9.AdLoader2;
import app.cache.RequestCallback;
import app.initsdk.AdsManager;

import java.util.Map;
import java.util.Objects;

/**
 * Turns a load(map) call into a GamNativeAd load and relays its result to adListener.
 */
@SuppressLint("LongLogTag")
public class GamNativeAdAdapter extends AbstractAdItem {

    /**
     * Replaced by every loadAd call, and release acts only on the latest one.
     */
    public volatile GamNativeAd nativeAd;
    /**
     * Keeps its last value when a later map has no IS_MUTE key.
     */
    public boolean muted;

    /**
     * These four accessors all return the same adListener; their names do not select
     * different callbacks.
     */
    public static RequestCallback getFailListener(GamNativeAdAdapter adapter) {
        return adapter.adListener;
    }

    public static RequestCallback getClickListener(GamNativeAdAdapter adapter) {
        return adapter.adListener;
    }

    public static RequestCallback getAdListener(GamNativeAdAdapter adapter) {
        return adapter.adListener;
    }

    public static RequestCallback getImpressionListener(GamNativeAdAdapter adapter) {
        return adapter.adListener;
    }


    /**
     * Destroys only the inner SDK ad; the GamNativeAd reference stays set.
     */
    @Override
    public void release() {
        if (nativeAd != null && nativeAd.nativeAd != null) {
            nativeAd.nativeAd.destroy();
        }
    }

    /**
     * Provider, network and slot values come from the AdManagerSdk singleton. Its network name
     * answers getProviderName and its placement answers getNetworkName.
     */
    @Override
    public String getProviderName() {
        return AdManagerSdk.getInstance().getNetworkName();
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
    public void loadAd2(Map<String, Object> map) {
        String mediaRatio = "";

        // Any value is turned into a string, but a present key with a null value makes
        // requireNonNull throw.
        if (map != null && map.containsKey("MEDIA_RATIO")) {
            mediaRatio = Objects.requireNonNull(map.get("MEDIA_RATIO")).toString();
        }

        // The value must be a Boolean: another type throws ClassCastException and null throws
        // NullPointerException.
        if (map != null && map.containsKey("IS_MUTE")) {
            muted = Objects.requireNonNull(((Boolean) map.get("IS_MUTE")));
        }

        if(TextUtils.isEmpty(this.adUnitId)) {
            if(this.adListener != null) {
                this.adListener.onError("1004", "unitId is empty.");
            }
            return;
        }

        // Both callback bodies are empty and loadAd runs right away, so the native request does
        // not wait for this load.
        AdManagerSdk.getInstance().load(new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });

        loadAd(this.adUnitId ,mediaRatio);
    }

    public final void loadAd(String unitId, String media_ratio) {
        // Prefers the current activity and falls back to the application-wide context.
        Context context = AdsManager.getInstance().getCurrentActivity();
        if(context == null) {
            AdsManager.getInstance();
            context = AdsManager.getContext();
        }
        if(context == null) {
            if(this.adListener != null) {
                this.adListener.onError("1003", "context is null");
            }
            return;
        }

        // SDK error codes become strings for onError, and on success the GamNativeAd itself is
        // passed as the loaded item.
        GamNativeAd.Listener listener = new GamNativeAd.Listener() {
            @Override
            public void onError(int code, String error) {
                // Numeric SDK codes become strings here, so a code of 3 is reported as "3".
                if(getAdListener(GamNativeAdAdapter.this) != null) {
                    getImpressionListener(GamNativeAdAdapter.this).onError(String.valueOf(code), error);
                }
            }

            @Override
            public void onLoaded(AdItemView adItemView) {
                if(getFailListener(GamNativeAdAdapter.this) != null) {
                    getClickListener(GamNativeAdAdapter.this).onSuccess(adItemView);
                }
            }
        };

        // muted is applied before loadNativeAd because the video options are built there.
        nativeAd = new GamNativeAd(context, media_ratio, unitId, listener);
        nativeAd.setStartMuted2(muted);
        nativeAd.loadNativeAd(context);
    }
}
