/*
 * Loads and hands out an AdMob banner view for the BaseAd framework. loadAd2 checks the unit id
 * and starts shared SDK initialization without waiting for it. loadBanner then builds an AdView on
 * the main thread, picks its size from the SIZE param and forwards load results to adListener.
 * getView returns the same adView on every call, and release tears it down and clears the field.
 */
package app.admob;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.ad2.BaseAd;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

import java.util.Map;

@SuppressLint("LongLogTag")
public class BannerAdapter extends BaseAd {
    /**
     * Written on the main thread in loadBanner and cleared in release; volatile so that getView
     * called from another thread sees the latest value.
     */
    public volatile AdView adView;
    // The first call only hands out the view; later calls report exposure
    public boolean firstCall = true;

    @Override
    public View getView() {
        // From the second call on, each call reports exposure. If the view was released or never
        // built, it reports exposure failure with code "1051" instead.
        if (!firstCall){
            if (adView == null){
                reportExposureFailed("1051");
            } else {
                reportExposure();
            }
        } else {
            firstCall = false;
        }
        return adView;
    }

    /**
     * Computes an anchored adaptive banner size spanning the full display width in dp. Example:
     * 1080 px at density 2.625 is 411.43, which the int cast truncates to 411 dp.
     */
    public final AdSize getAdaptiveSize(Context context) {
        Display display;
        // An Activity's own window manager is used when available; any other context falls back to
        // the system window service.
        if (context instanceof Activity) {
            display = ((Activity) context).getWindowManager().getDefaultDisplay();
        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            display = wm.getDefaultDisplay();
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    public final void loadBanner(Map<String, Object> params) {
        AdsManager.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                // Prefers the current activity and falls back to the manager's context. With
                // neither, the load fails with code "1003" and no view is created.
                Context ctx = AdsManager.getInstance().getCurrentActivity();
                if (ctx == null) {
                    ctx = AdsManager.getContext();
                }
                if (ctx == null) {
                    if (adListener != null){
                        adListener.onError("1003", "context is null");
                    }
                    return;
                }
                // The view is built on the application context, not the activity.
                adView = new AdView(ctx.getApplicationContext());

                // 广告尺寸处理
                final AdSize adSize;
                String adSizeStr = "";
                // The SIZE value is matched by its toString. A missing key or a null value leaves
                // the empty string, which falls to the adaptive default.
                if (params != null && params.containsKey("SIZE")){
                    Object o = params.get("SIZE");
                    if (o != null){
                        adSizeStr = o.toString();
                    }
                }
                // Only these five exact strings map to fixed sizes. Anything else, e.g. "320X50"
                // or "300x600", gets the adaptive size for the current width.
                switch(adSizeStr){
                    case "320x50": //banner
                        adSize = AdSize.BANNER;
                        break;
                    case "320x100": //large_banner
                        adSize = AdSize.LARGE_BANNER;
                        break;
                    case "300x250"://medium_rectangle
                        adSize = AdSize.MEDIUM_RECTANGLE;
                        break;
                    case "468x60": //full_banner
                        adSize = AdSize.FULL_BANNER;
                        break;
                    case "728x90": //leaderboard
                        adSize = AdSize.LEADERBOARD;
                        break;
                    default:
                        adSize = getAdaptiveSize(ctx);
                }
                adView.setAdSize(adSize);
                // 设置广告单元 ID
                adView.setAdUnitId(adUnitId);

                // 设置广告监听器
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (adListener != null){
                            // The SDK's integer error code is passed on as its decimal string.
                            adListener.onError(String.valueOf(loadAdError.getCode()), loadAdError.getMessage());
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        // 广告准备就绪，可以使用
                        adView.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                            }
                        });
                        if (adListener != null){
                            adListener.onSuccess(null);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        // 广告被点击时的回调
                        if (listener != null) {
                            listener.onAdImpression();
                        }
                    }
                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        // SDK-reported impressions also call reportExposure, in addition to the
                        // reports triggered by getView.
                        reportExposure();
                    }
                });

                // 创建广告请求对象
                AdRequest adRequest = new AdRequest.Builder().build();

                // 加载广告
                adView.loadAd(adRequest);
            }
        });
    }

    @Override
    public void release() {

        // Listeners are detached before destroy and the field is nulled. A later getView then
        // reports exposure failure rather than returning a destroyed view.
        if (adView != null){
            adView.setAdListener(null);
            adView.setOnPaidEventListener(null);
            adView.destroy();
            adView = null;
        }

    }

    @Override
    public String getNetworkName() {
        // The AdMobSdk getters are used as named: this returns the SDK version string, getSlotId
        // returns the fixed config string and getProviderName returns "AdMob".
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
        if (TextUtils.isEmpty(adUnitId)){
            if (adListener != null){
                adListener.onError("1004", "placementId is empty.");
            }
            return;
        }
        // Shared SDK initialization is started with empty callbacks. The banner request goes out
        // right away without waiting for initialization to finish.
        AdMobSdk.getInstance().load(new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String errorMessage) {

            }
        });
        loadBanner(params);
    }
}
