/*
 * Loads a native ad through ShieldNativeLoader and, on success, hands that loader to the host as a
 * NativeAdBase. doLoad parses unit id, media ratio, mute flag and ad type from the server extras
 * and rejects an empty unit id. It then loads at once, or after a 200 ms delay that follows
 * starting initialization. loadAd picks a context and wires the load listener that fills the
 * report.
 */
package app.mediation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import app.admanager.AdManager;
import app.adbase.AdProvider;
import app.adbase.NativeAdBase;

import java.util.Map;
import java.util.Objects;

/**
 * Shield 原生广告映射类
 */
@SuppressLint("LongLogTag")
public final class ShieldNativeAdapter extends AdProvider {

    /**
     * Set in loadAd and nulled by destroy; the load callback checks it to drop results that arrive
     * after destroy.
     */
    public volatile ShieldNativeLoader loader;
    public volatile String unitId;
    public volatile String mediaRatio;
    /**
     * Kept across loads, because doLoad changes it only when IS_MUTE is present.
     */
    public volatile boolean muted;

    /**
     * 网络平台Id
     */
    @Override
    public String getNetworkPlacementId() {
        return ShieldInitializer.getInstance().getNetworkName();
    }

    /**
     * 网络单元Id
     */
    @Override
    public String getNetworkUnitId() {
        return unitId;
    }

    /**
     * 聚合平台 Id
     */
    @Override
    public String getMediationId() {
        return ShieldInitializer.getInstance().getAdsClassName();
    }

    /**
     * 网络名称
     */
    @Override
    public String getNetworkName() {
        try {
            return loader.getTitle();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * 网络 SDK 版本
     */
    @Override
    public String getNetworkSdkVersion() {
        try {
            return loader.getDescription();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * 执行加载
     *
     * @param serverExtra 参数
     */
    @Override
    public void doLoad(Map<String, Object> serverExtra) {
        // An absent key becomes an empty string, while a key mapped to null makes requireNonNull
        // throw.
        String unitId = serverExtra.containsKey("unit_id") ?
                Objects.requireNonNull(serverExtra.get("unit_id")).toString() : "";

        String mediaRatio = serverExtra.containsKey("MEDIA_RATIO") ?
                Objects.requireNonNull(serverExtra.get("MEDIA_RATIO")).toString() : "";

        // A present but null IS_MUTE means muted; any other value must be a Boolean or the cast
        // throws.
        if (serverExtra.containsKey("IS_MUTE")) {
            if (serverExtra.get("IS_MUTE") == null) {
                muted = true;
            } else {
                muted = (boolean) Objects.requireNonNull(serverExtra.get("IS_MUTE"));
            }
        }

        if (TextUtils.isEmpty(unitId)) {
            if (listener != null) {
                this.listener.onLoadFailed("3003", "unitId is empty.");
            }
            return;
        }

        // AD_TYPE, when present and non-null, also becomes the report's source.
        if (serverExtra.containsKey("AD_TYPE") && serverExtra.get("AD_TYPE") != null) {
            adType = (String) serverExtra.get("AD_TYPE");
            getReport().setSource(adType);
        }

        // The fields are set only after validation, and the delayed task reads them, so it uses
        // the latest values.
        this.unitId = unitId;
        this.mediaRatio = mediaRatio;

        if (ShieldInitializer.getInstance().initialized) {
            loadAd(this.unitId, this.mediaRatio);
            return;
        }

        // 初始化 Shield
        ShieldInitializer.getInstance().load(AdManager.getAppContext(), null);
        AdManager.getInstance().runDelayed(() -> loadAd(this.unitId, this.mediaRatio), 200);
    }

    /**
     * 加载 Shield Native 加载
     */
    public void loadAd(String unitId, String mediaRatio) {
        // The current activity is preferred, with the application context as fallback; if both are
        // null the load fails with 2005.
        Context context = AdManager.getInstance().getCurrentActivity();
        if (context == null) {
            context = AdManager.getAppContext();
        }

        if (context == null) {
            if (listener != null) {
                this.listener.onLoadFailed("2005", "context is null");
            }
            return;
        }

        ShieldNativeLoader.LoadListener loadListener = new ShieldNativeLoader.LoadListener() {
            @Override
            public void onLoaded(NativeAdBase adBase) {
                if (loader == null) {
                    return;
                }
                // Revenue, currency and type come from the inner NativeAdLoader, reached through
                // the wrapper's loader field.
                getReport().setRevenue(loader.loader.getEcpm());
                getReport().setCurrency(loader.loader.getCurrency());
                getReport().setAdType(String.valueOf(loader.loader.getAdType()));
                // Reports a fill with status 200, the source id and the source name.
                sendResult(200, "fill",
                        loader.getTitle(),
                        loader.getDescription());
                if (listener != null) {
                    listener.onLoadSuccess(adBase);
                }
            }

            @Override
            public void onFailed(int code, String reason) {
                sendError(code, reason);
                if (listener != null) {
                    listener.onLoadFailed(String.valueOf(code), reason);
                }
            }
        };
        this.loader = new ShieldNativeLoader(context, mediaRatio, unitId, loadListener);
        this.loader.setMuted(muted);

        this.loader.loadNativeAd(context);
        // Sent as soon as the load is issued, before a result arrives.
        reportSuccess();
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        listener = null;
        loader = null;
    }
}
