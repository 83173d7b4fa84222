/*
 * Loads a Pangle native ad as a banner item by delegating to PangleNativeAdapter. loadAd2 reads
 * MEDIA_RATIO and checks adUnitId. After PangleSdkManager setup it calls loadNativeInternal, which
 * picks a context, creates a new adapter and starts its load. The adapter's result is relayed to
 * adListener, and on success the adapter itself is passed as the ad item.
 */
package app.openad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import app.ads9.AdLoader2;
import app.initsdk.AdsManager;
import app.ads.view.AbstractAdItem;
import app.ads.view.AdItemView;

import java.util.Map;
import java.util.Objects;

/**
 * Native banner ad, loaded through the Pangle native adapter.
 */
@SuppressLint("LongLogTag")
public class PangleNativeBannerAdapter extends AbstractAdItem {

    /**
     * Replaced on every loadNativeInternal call; release leaves it in place.
     */
    public PangleNativeAdapter nativeAdapter;
    /**
     * Holds the MEDIA_RATIO value from loadAd2 until the setup callback reads it.
     */
    public String placement;

    @Override
    public void release() {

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

    public final void loadNativeInternal(String unitId, String mediaRatio) {
        Context activity = AdsManager.getInstance().getCurrentActivity();
        Context mContext = activity == null ? AdsManager.getContext() : activity;
        // Current activity first, then AdsManager.getContext; if both are null the load fails with
        // 1003.
        if (mContext == null) {
            if (adListener != null) {
                adListener.onError("1003", "context is null");
            }
            return;
        }

        PangleNativeAdapter.NativeLoadListener nativeLoadListener = new PangleNativeAdapter.NativeLoadListener() {
            @Override
            public void onError2(int code, String message) {
                if (adListener != null) {
                    adListener.onError(String.valueOf(code), message);
                }
            }

            @Override
            public void onAdLoaded2(AdItemView ad) {
                if (adListener != null) {
                    // ad is the PangleNativeAdapter, so the receiver gets an item that can build
                    // its view rather than null.
                    adListener.onSuccess(ad);
                }
            }
        };

        nativeAdapter = new PangleNativeAdapter(mContext, mediaRatio, unitId, nativeLoadListener);
        nativeAdapter.loadAd(mContext);
    }

    @Override
    public void loadAd2(Map<String, Object> extra) {
        String mediaRatio = "";
        if (extra != null && extra.containsKey("MEDIA_RATIO")) {
            // A key present but mapped to null throws NullPointerException here, before the unit
            // id check.
            mediaRatio = Objects.requireNonNull(extra.get("MEDIA_RATIO")).toString();
        }
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "unitId is empty.");
            }
            return;
        }

        placement = mediaRatio;
        PangleSdkManager.getInstance().load(new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {
                loadNativeInternal(adUnitId, placement);
            }

            @Override
            public void onError(String errorMsg) {
                if (adListener != null) {
                    adListener.onError("1030", errorMsg);
                }
            }
        });
    }

}
