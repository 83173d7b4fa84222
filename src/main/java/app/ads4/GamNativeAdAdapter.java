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
 * Turns a load(map) call into a GamNativeAd load and relays its result to requestCallback.
 */
@SuppressLint("LongLogTag")
public class GamNativeAdAdapter extends AbstractAdItem {

    public volatile GamNativeAd nativeAd;
    public boolean muted;

    /**
     * These four accessors all return the same requestCallback; their names do not select
     * different callbacks.
     */
    public static RequestCallback getFailListener(GamNativeAdAdapter adapter) {
        return adapter.requestCallback;
    }

    public static RequestCallback getClickListener(GamNativeAdAdapter adapter) {
        return adapter.requestCallback;
    }

    public static RequestCallback getAdListener(GamNativeAdAdapter adapter) {
        return adapter.requestCallback;
    }

    public static RequestCallback getImpressionListener(GamNativeAdAdapter adapter) {
        return adapter.requestCallback;
    }


    @Override
    public void destroy() {

    }

    @Override
    public String getNetworkName() {
        return AppStats.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkSdkVersion() {
        return AppStats.getInstance().getNetworkSdkVersion();
    }

    @Override
    public String getAdapterVersion() {
        return AppStats.getInstance().getAdapterVersion();
    }

    @Override
    public void load(Map<String, Object> map) {
        // MEDIA_RATIO may be of any type because toString is used. A present key with a null value
        // throws NullPointerException, and a non-Boolean IS_MUTE throws ClassCastException.
        String mediaRatio = "";

        if (map != null && map.containsKey("MEDIA_RATIO")) {
            mediaRatio = Objects.requireNonNull(map.get("MEDIA_RATIO")).toString();
        }

        if (map != null && map.containsKey("IS_MUTE")) {
            muted = Objects.requireNonNull(((Boolean) map.get("IS_MUTE")));
        }

        // Checked after the map is read, so a malformed map throws before an empty unit id can be
        // reported as 1004.
        if(TextUtils.isEmpty(this.unitId)) {
            if(this.requestCallback != null) {
                this.requestCallback.onError2("1004", "unitId is empty.");
            }
            return;
        }

        // SDK init is started but its outcome is ignored; the load proceeds at once.
        AppStats.getInstance().init(new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });

        loadAd(this.unitId ,mediaRatio);
    }

    public final void loadAd(String unitId, String media_ratio) {
        // Prefers the current Activity and falls back to AdsManager's context; 1003 is reported
        // only when both are null.
        Context context = AdsManager.getInstance().getCurrentActivity();
        if(context == null) {
            AdsManager.getInstance();
            context = AdsManager.getContext();
        }
        if(context == null) {
            if(this.requestCallback != null) {
                this.requestCallback.onError2("1003", "context is null");
            }
            return;
        }

        // SDK error codes become strings for onError2, and on success the GamNativeAd itself is
        // passed as the loaded item.
        GamNativeAd.Listener listener = new GamNativeAd.Listener() {
            @Override
            public void onError(int code, String error) {
                if(getAdListener(GamNativeAdAdapter.this) != null) {
                    getImpressionListener(GamNativeAdAdapter.this).onError2(String.valueOf(code), error);
                }
            }

            @Override
            public void onLoaded(AdItemView adItemView) {
                if(getFailListener(GamNativeAdAdapter.this) != null) {
                    getClickListener(GamNativeAdAdapter.this).onSuccess2(adItemView);
                }
            }
        };

        nativeAd = new GamNativeAd(context, media_ratio, unitId, listener);
        // Must come before loadNativeAd, which reads startMuted when building the request.
        nativeAd.setStartMuted2(muted);
        nativeAd.loadNativeAd(context);
    }
}
