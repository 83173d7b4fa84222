/*
 * Reads a unit id, media ratio, mute flag and ad type from a parameter map, then starts one native
 * ad load through NativeAdController. The outcome is relayed to the provider's own loadListener
 * together with fill and error reports. configure validates the unit id, initializes the SDK if
 * needed and calls startLoad. The controller that startLoad creates is kept, so response info and
 * key can be read from it later.
 */
package app.ads7;

import android.content.Context;
import android.text.TextUtils;

import app.admanager.AdManager;
import app.adbase.AdProvider;
import app.adbase.NativeAdBase;

import java.util.Map;
import java.util.Objects;

public final class NativeAdProvider extends AdProvider {

    public boolean muted;
    public String unitId;
    public String mediaRatio;
    public NativeAdController nativeAdController;

    @Override
    public void configure(Map<String, Object> params) {
        // A missing key leaves an empty string; a key that is present with a null value throws
        // from requireNonNull.
        String unitId2 = "";
        if (params.containsKey("unit_id")) {
            unitId2 = Objects.requireNonNull(params.get("unit_id")).toString();
        }
        String mediaRatio2 = "";
        if (params.containsKey("MEDIA_RATIO")) {
            mediaRatio2 = Objects.requireNonNull(params.get("MEDIA_RATIO")).toString();
        }

        // A present but null IS_MUTE counts as muted, an absent key leaves muted unchanged, and a
        // non-Boolean value fails the cast.
        if (params.containsKey("IS_MUTE")) {
            if (params.get("IS_MUTE") == null) {
                muted = true;
            } else {
                muted = (boolean) Objects.requireNonNull(params.get("IS_MUTE"));
            }
        }

        if (params.containsKey("AD_TYPE") && params.get("AD_TYPE") != null) {
            adType = (String) params.get("AD_TYPE");
            getTypeHandler().setAdType(adType);
        }

        // An empty unit id stops here with code "3003", before the SDK is initialized and before
        // unitId or mediaRatio is stored.
        if (TextUtils.isEmpty(unitId2)) {
            if (loadListener != null) {
                loadListener.onLoadFailed("3003", "unitId is empty.");
            }
            return;
        }
        unitId = unitId2;
        mediaRatio = mediaRatio2;

        // 统一初始化调用
        AdMobSdkManager.getInstance().initializeIfNeeded();

        // 开始加载
        startLoad(unitId, mediaRatio);
    }

    public void startLoad(String unitId, String mediaRatio) {
        // Prefers the current activity and falls back to the application context; if neither
        // exists the load fails with "2005".
        Context adContext = AdManager.getInstance().getCurrentActivity();
        if (adContext == null) {
            adContext = AdManager.getAppContext();
        }
        if (adContext == null) {
            if (loadListener != null) {
                loadListener.onLoadFailed("2005", "context is null");
            }
            return;
        }

        NativeAdController.NativeLoadListener loadListener3 = new NativeAdController.NativeLoadListener() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // A failure is reported with sendError first, then relayed to the provider's
                // listener with the code as a string.
                NativeAdProvider.this.sendError(errorCode, errorMsg);
                if (NativeAdProvider.this.loadListener != null) {
                    NativeAdProvider.this.loadListener.onLoadFailed(String.valueOf(errorCode), errorMsg);
                }
            }

            @Override
            public void onLoaded(NativeAdBase nativeAd2) {
                try {
                    // The fill report is wrapped in a try block so an exception there cannot block
                    // the success callback below.
                    NativeAdProvider.this.sendResult(200, "fill", getResponseInfo(), getResponseKey());
                } catch (Exception ignored) {
                }

                if (NativeAdProvider.this.loadListener != null) {
                    NativeAdProvider.this.loadListener.onLoadSuccess(nativeAd2);
                }
            }
        };
        // Each call replaces the previous controller, and getResponseInfo and getResponseKey then
        // read from the new one.
        nativeAdController = new NativeAdController(adContext, mediaRatio, unitId, loadListener3);
        nativeAdController.setStartMuted3(muted);
        nativeAdController.loadAd3(adContext);
        // notifyRequestSent runs as soon as the request has been started, not when it completes.
        notifyRequestSent();
    }

    @Override
    public String getPlatformName() {
        return AdMobSdkManager.getInstance().getNetworkName();
    }

    @Override
    public String getUnitId() {
        return unitId;
    }

    @Override
    public String getAppKey() {
        return AdMobSdkManager.getInstance().getSdkClassName();
    }

    @Override
    public String getResponseInfo() {
        return nativeAdController == null ? null : nativeAdController.getResponseInfo();
    }

    @Override
    public String getResponseKey() {
        return nativeAdController == null ? null : nativeAdController.getResponseKey();
    }

    @Override
    public void release() {
    }
}
