package app.ads4;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import app.ad2.AdListener2;
import app.ad2.BaseAd;
import app.ads9.AdLoader2;
import app.cache.RequestCallback;
import app.initsdk.AdsManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.Map;

/**
 * Google Ad Manager banner. adView is set only by BannerAdListener once a load succeeds, so null
 * means nothing is loaded.
 */
public class AdManagerBannerAd extends BaseAd {

    public volatile AdManagerAdView adView;
    /**
     * The first getView call returns the view without reporting exposure.
     */
    public boolean skipFirstRequest = true;

    public AdManagerBannerAd() {
    }

    public static AdManagerAdView getAdView(AdManagerBannerAd banner) {
        return banner.adView;
    }

    public static AdManagerAdView setAdView(AdManagerBannerAd banner, AdManagerAdView view) {
        banner.adView = view;
        return view;
    }

    public static RequestCallback getLoadedCallback(AdManagerBannerAd banner) {
        return banner.adListener;
    }

    public static RequestCallback loadedCallback(AdManagerBannerAd banner) {
        return banner.adListener;
    }

    public static RequestCallback getFailedCallback(AdManagerBannerAd banner) {
        return banner.adListener;
    }

    public static RequestCallback failedCallback(AdManagerBannerAd banner) {
        return banner.adListener;
    }

    public static AdListener2 getClickListener(AdManagerBannerAd banner) {
        return banner.listener;
    }

    public static AdListener2 clickListener(AdManagerBannerAd banner) {
        return banner.listener;
    }

    @Override
    public View getView() {
        // After the first call, each call reports exposure, or failure "1051" when no view has
        // loaded.
        if (!skipFirstRequest) {
            if (adView == null) {
                reportExposureFailed("1051");
            } else {
                reportExposure();
            }
        } else {
            skipFirstRequest = false;
        }
        return adView;
    }

    public final AdSize getAdaptiveSize(Context context) {
        // An Activity supplies its own window manager; any other context falls back to the system
        // service.
        Display display = context instanceof Activity
                ? ((Activity) context).getWindowManager().getDefaultDisplay()
                : ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Pixels divided by density gives dp, which the adaptive size call expects; e.g. 1080 px
        // at density 3.0 gives 360.
        int adWidthPx = (int) (metrics.widthPixels / metrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidthPx);
    }

    public final void loadBanner(final Map<String, Object> extras) {
        // The view is created and loaded on the main thread.
        AdsManager.getInstance().runOnMain(() -> {
            Context ctx = AdsManager.getInstance().getCurrentActivity();
            if (ctx == null) {
                ctx = AdsManager.getInstance().getContext();
            }
            // The current activity is preferred, then the manager's context; with neither, error
            // "1003" is sent and nothing loads.
            if (ctx == null) {
                if (adListener != null) {
                    adListener.onError("1003", "context is null");
                }
                return;
            }
            AdManagerAdView adAdView = new AdManagerAdView(ctx);
            String sizeKey = "";
            if (extras != null && extras.containsKey("SIZE")) {
                Object s = extras.get("SIZE");
                if (s != null) {
                    sizeKey = s.toString();
                }
            }
            AdSize adSize;
            // Only these exact SIZE strings map to fixed sizes. Anything else, including a missing
            // or null entry, uses the adaptive width.
            switch (sizeKey) {
                case "320x50":
                    adSize = AdSize.BANNER;
                    break;
                case "320x100":
                    adSize = AdSize.LARGE_BANNER;
                    break;
                case "300x250":
                    adSize = AdSize.MEDIUM_RECTANGLE;
                    break;
                case "468x60":
                    adSize = AdSize.FULL_BANNER;
                    break;
                case "728x90":
                    adSize = AdSize.LEADERBOARD;
                    break;
                default:
                    adSize = getAdaptiveSize(ctx);
                    break;
            }
            adAdView.setAdSize(adSize);
            adAdView.setAdUnitId(adUnitId);
            // The new view is held only by the listener until it loads, so a failed load leaves
            // adView unchanged.
            adAdView.setAdListener(new BannerAdListener(this, adAdView));
            adAdView.loadAd(new AdRequest.Builder().build());
        });
    }

    @Override
    public void release() {
        if (adView != null) {
            // Listeners are detached before destroy so no callbacks reach a released view.
            adView.setAdListener(null);
            adView.setOnPaidEventListener(null);
            adView.destroy();
            adView = null;
        }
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
    public String getProviderName() {
        return AdManagerSdk.getInstance().getNetworkName();
    }

    @Override
    public void loadAd2(Map<String, Object> extras) {
        // An empty or null placement reports "1004" and skips both SDK init and the load.
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "adUnitId is empty.");
            }
            return;
        }
        // Both callbacks are empty, so loadBanner runs without waiting for SDK initialization.
        AdManagerSdk.getInstance().load(new AdLoader2.LoadCallback() {
            @Override
            public void onError(String reason) {
            }

            @Override
            public void onSuccess() {
            }
        });
        loadBanner(extras);
    }
}
