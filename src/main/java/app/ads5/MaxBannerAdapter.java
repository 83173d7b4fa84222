/*
 * Loads and holds an AppLovin MAX banner view for the shared ad layer. loadAd2 checks the unit id
 * and asks the MaxAdapter singleton to start the SDK. It then moves to the main thread, where
 * loadBanner builds a MaxAdView sized either from an optional "SIZE" extra or from the adaptive
 * banner height. The view is kept in pendingView at once and copied to bannerView only when the
 * SDK reports a load, at which point adListener hears success; display events feed the exposure
 * reports. release detaches and destroys both views.
 */
package app.ads5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.ad2.BaseAd;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.Map;

@SuppressLint("LongLogTag")
public class MaxBannerAdapter extends BaseAd{


    /**
     * Set only in onAdLoaded and cleared by release; null means no banner is ready.
     */
    public volatile MaxAdView bannerView;
    /**
     * The ad from the last successful load, read by getProviderName.
     */
    public volatile MaxAd loadedAd;
    /**
     * Holds the view from the most recent loadBanner from creation until release, so a view whose
     * load never finished can still be destroyed.
     */
    private volatile MaxAdView pendingView;

    /**
     * Builds full-width layout params whose height is the SDK's adaptive banner height. With an
     * Activity the SDK measures the height directly. Otherwise the default display's pixel width
     * is turned into dp and the height is asked for that width. Either way the dp height is
     * converted back to pixels, e.g. 50 dp on a density-2 screen gives 100 px.
     */
    public final FrameLayout.LayoutParams createBannerLayoutParams(Context context)
    {
        int heightDp;

        if (context instanceof Activity)
        {
            heightDp = MaxAdFormat.BANNER.getAdaptiveSize( (Activity) context ).getHeight();
        }
        else
        {
            Display display = ( (WindowManager) context.getSystemService( Context.WINDOW_SERVICE ) ).getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics( outMetrics );

            float adWidthPixels = outMetrics.widthPixels;

            int widthDp = AppLovinSdkUtils.pxToDp( context, (int) adWidthPixels );
            heightDp =    MaxAdFormat.BANNER.getAdaptiveSize( widthDp , context ).getHeight();
        }

        int heightPx = AppLovinSdkUtils.dpToPx( context, heightDp );
        return new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, heightPx );
    }

    @Override
    public View getView() {
        if (null == bannerView) {
            // An empty slot is reported as exposure failure 1051 and null is still returned, so
            // callers must handle a null view.
            reportExposureFailed("1051");
        }
        return bannerView;
    }

    @Override
    public void loadAd2(Map<String, Object> extras) {
        // A null or empty unit id fails at once with code 1004 and nothing is loaded.
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "placementId is empty.");
            }
            return;
        }

        // Starts SDK initialization through the singleton. Its callbacks are empty, and the banner
        // load below is scheduled right away rather than from them.
        MaxAdapter.getInstance().load( new AdLoader2.LoadCallback(){

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String msg) {

            }
        });


        AdsManager.getInstance().runOnMain(() -> loadBanner(extras));

    }

    public final void loadBanner( Map<String, Object> extras) {
        // Prefers the current activity so the SDK can size the banner from it. It falls back to
        // the application context and reports error 1003 if both are null.
        Context context = AdsManager.getInstance().getCurrentActivity();
        if (null == context) {
            context = AdsManager.getInstance().getContext();
        }

        if (null == context) {
            if (adListener != null) {
                adListener.onError("1003", "context is null");
            }
            return;
        }
        FrameLayout.LayoutParams lParams = null;
        String size = "";
        // A "SIZE" extra such as "320x50" is split at the first "x" into 320 and 50 dp, and each
        // part is converted to pixels for fixed layout params.
        if (extras != null && extras.containsKey("SIZE")) {
            Object temp = extras.get("SIZE");
            if (temp != null) {
                size = temp.toString();
            }
        }
        //根据传递的宽度/高度构建BannerView
        if (size.contains("x")) {
            // If either part is not a whole number, e.g. "320x" or "wide", parsing throws and the
            // exception is swallowed. lParams then stays null, so the adaptive size is used.
            try {
                String[] sizes = size.split("x", 2);

                if (sizes.length == 2) {
                    int width = Integer.parseInt(sizes[0]);
                    int height = Integer.parseInt(sizes[1]);
                    int widthVS = AppLovinSdkUtils.dpToPx(context, width);
                    int heightVS = AppLovinSdkUtils.dpToPx(context, height);
                    lParams = new FrameLayout.LayoutParams(widthVS, heightVS);
                }
            } catch (Exception e) {

            }

        }

        MaxAdView adView = new MaxAdView(adUnitId, context);
        pendingView = adView;
        if (lParams == null) {
            // The adaptive flag is set and the adaptive layout computed only when no usable fixed
            // size was given.
            adView.setExtraParameter( "adaptive_banner", "true" );
            lParams = createBannerLayoutParams( context );
        }
        adView.setLayoutParams(lParams);

        MaxAdViewAdListener banListener = new MaxAdViewAdListener() {

            @Override
            public void onAdClicked(MaxAd ad) {
                // The banner listener takes a click as onAdImpression, as the other banner adapters
                // send it.
                if (listener != null){
                    listener.onAdImpression();
                }
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                //这里展示失败后快速重试
                reportExposureFailed(error.getCode()+"");
                // After a display failure the loaded banner is told to load again; nothing happens
                // if no load has succeeded yet.
                if (bannerView != null) {
                    bannerView.loadAd();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                reportExposure();
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (adListener != null){
                    // The SDK error code is passed on as a decimal string, alongside its message.
                    adListener.onError(error.getCode()+"",error.getMessage());
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // The view becomes visible to getView and release only here, once the SDK has an
                // ad for it.
                bannerView = adView;
                loadedAd = ad;
                if (adListener != null){
                    adListener.onSuccess(null);
                }
            }


        };
        adView.setListener( banListener );
        adView.setRevenueListener( new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
            }
        } );
        // Both listeners are attached before this call, so callbacks from this load reach them.
        adView.loadAd();

    }

    /**
     * Detaches the listener so later SDK callbacks no longer reach this adapter, and destroys the
     * ad view, including one whose load is still pending.
     */
    @Override
    public void release() {
        MaxAdView pending = pendingView;
        pendingView = null;
        // A pending view that already became bannerView is skipped here and destroyed once below,
        // not twice.
        if (pending != null && pending != bannerView) {
            pending.setListener(null);
            pending.destroy();
        }
        if (bannerView != null) {
            bannerView.setListener(null);
            bannerView.destroy();
            bannerView = null;
            loadedAd = null;
        }
    }

    @Override
    public String getNetworkName() {
        // Returns the AppLovin SDK version string through MaxAdapter.getPlacement.
        return MaxAdapter.getInstance().getPlacement();
    }

    @Override
    public String getSlotId() {
        return MaxAdapter.getInstance().getConfigId();
    }

    @Override
    public String getProviderName() {
        // Returns null until a banner has loaded and again after release; otherwise it gives the
        // name of the network that served that ad.
        if (loadedAd == null) {
            return null;
        }
        return loadedAd.getNetworkName();
    }

}
