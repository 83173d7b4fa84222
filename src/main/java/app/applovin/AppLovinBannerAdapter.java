/*
 * Loads an AppLovin banner and hands its view to the shared ad framework through the BaseAd
 * contract. loadAd2 checks the unit id, takes an optional bidding result from the params, starts
 * the shared SDK adapter's load without waiting on it, and posts loadBanner to the main thread.
 * loadBanner picks a context, maps the requested size, builds the AppLovinAdView, attaches its
 * listeners and loads either by zone or by the token carried in the bid result's click URL. Load
 * outcomes go to adListener, a display reports exposure, getView returns the view, and release
 * destroys it.
 */
package app.applovin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.ad2.BaseAd;
import app.ads9.AdLoader2;
import app.admodel.AdSourceInfo;
import app.initsdk.AdsManager;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

@SuppressLint("LongLogTag")
public class AppLovinBannerAdapter extends BaseAd {

     /**
      * Built by loadBanner and set back to null by release; volatile so a write on one thread is
      * seen by a read on another, such as the token-load callback that reads it.
      */
     public volatile AppLovinAdView adView;
     /**
      * Holds the last ad delivered by either load path; set to null when a load fails.
      */
     public volatile AppLovinAd loadedAd;

    @Override
    public View getView() {
        // A null view means loadBanner never built one (no context, or not yet run) or release
        // already ran; exposure failure 1051 is reported and null is still returned.
        if (null == adView){
            reportExposureFailed("1051");
        }
        return adView;
    }

    public final void loadBanner(Map<String, Object> params) {
        // The current activity is preferred and the application context is the fallback; if both
        // are null the load ends with error 1003 and no view is built.
        Context mContext = AdsManager.getInstance().getCurrentActivity();
        if (mContext == null) {
            mContext = AdsManager.getContext();
        }
        if(mContext == null){
            if (adListener != null) {
                adListener.onError("1003", "context is null");
            }
            return;
        }
        // A missing SIZE key or a null value leaves the empty string, which falls through to the
        // default; for example "300x250" gives MREC, "728x90" gives LEADER, and "320x50" stays
        // BANNER.
        String size = "";
        if (null != params && params.containsKey("SIZE")){
            Object val = params.get("SIZE");
            size = (null == val) ? "" : val.toString();
        }
        AppLovinAdSize adSize = AppLovinAdSize.BANNER;
        switch (size) {
            case "300x250":
                adSize = AppLovinAdSize.MREC;
                break;
            case "728x90":
                adSize = AppLovinAdSize.LEADER;
                break;
        }
        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(mContext);
        // A bid result with a non-empty click URL selects the token path, which needs the view
        // built with the SDK instance; the same test is repeated below so the load call matches
        // the way the view was built.
        if (null == bidResult || TextUtils.isEmpty(bidResult.getClickUrl())) {
            adView = new AppLovinAdView(adSize, adUnitId, mContext);
        } else {
            adView = new AppLovinAdView(appLovinSdk, adSize, adUnitId, mContext);
        }
        // This listener serves the zone path, where the view loads itself; success is reported
        // with a null argument.
        adView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                loadedAd = appLovinAd;
                if (adListener != null) {
                    adListener.onSuccess(null);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                String reason = "failed to receive Applovin ad: " + errorCode;
                loadedAd = null;
                if (adListener != null) {
                    adListener.onError(String.valueOf(errorCode), reason);
                }
            }
        });
        adView.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                // Exposure is reported when the ad is actually displayed, not when it is received.
                reportExposure();
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
            }
        });
        adView.setAdViewEventListener(new AppLovinAdViewEventListener() {
            @Override
            public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {

            }

            @Override
            public void adClosedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {

            }

            @Override
            public void adLeftApplication(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            }

            @Override
            public void adFailedToDisplay(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView, AppLovinAdViewDisplayErrorCode appLovinAdViewDisplayErrorCode) {
                final String errorMessage = "AppLovin ad failed to display, adType: " + appLovinAd.getType();
            }
        });
        adView.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                if (listener != null) {
                    listener.onAdImpression();
                }
            }
        });

        // On the zone path the view fetches and renders through the listener set above; on the
        // token path the ad service fetches and this code renders the result into the view itself.
        if (null == bidResult || TextUtils.isEmpty(bidResult.getClickUrl())) {
           adView.loadNextAd();
       } else {
            appLovinSdk.getAdService().loadNextAdForAdToken(bidResult.getClickUrl(), new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    loadedAd = appLovinAd;
                    // The field is read once into a local because release can set it to null; if
                    // that already happened, the ad is kept in loadedAd but neither rendered nor
                    // reported as a success.
                    AppLovinAdView view = adView;
                    if (view == null) {
                        return;
                    }
                    view.renderAd(loadedAd);
                    if (adListener != null) {
                        adListener.onSuccess(null);
                    }
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    String reason = "failed to receive Applovin ad: " + errorCode;
                    loadedAd  = null;
                    if (adListener != null) {
                        adListener.onError(String.valueOf(errorCode), reason);
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        // After release, getView returns null and reports 1051.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public String getNetworkName() {
        // The shared adapter's placement is the AppLovin SDK version string, so that is what this
        // returns as the network name.
        return AppLovinSdkAdapter.getInstance().getPlacement();
    }

    @Override
    public String getSlotId() {
        return AppLovinSdkAdapter.getInstance().getConfigId();
    }

    @Override
    public String getProviderName() {
        // Resolves to the fixed name "AppLovin" from the shared adapter.
        return AppLovinSdkAdapter.getInstance().getNetworkName();
    }

    @Override
    public void loadAd2(final Map<String, Object> params) {
        // An empty unit id ends the call with error 1004 before the params are read or the SDK is
        // touched.
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "placementId is empty.");
            }
            return;
        }

        // A null value keeps any earlier bidResult; a value that is not an AdSourceInfo throws
        // ClassCastException here.
        if (null != params && params.containsKey("BIDDING_RESULT")) {
            Object tmp = params.get("BIDDING_RESULT");
            if (null != tmp) {
                bidResult = (AdSourceInfo) tmp;
            }
        }
        // The callback is empty, so the banner load below goes ahead whether SDK initialization
        // succeeds, fails or is still running.
        AppLovinSdkAdapter.getInstance().load(new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String error) {

            }
        });
        // The view is built on the main thread, so this method returns before any banner exists.
        AdsManager.getInstance().runOnMain(() -> loadBanner(params));
    }
}
