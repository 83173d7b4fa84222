/*
 * Loads and shows a Google rewarded interstitial ad for one unit id. configure validates the unit
 * id, initializes the SDK if needed and calls loadAd. loadAd hands the load to
 * AdManager.runOnMainThread with an InterstitialAdLoader, which writes ad and loaded back into
 * this object and drives the load listener and show callback. show consumes the ready state and
 * passes rewards to the callback. release detaches the SDK listeners and drops the ad.
 */
package app.ads7;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.admanager.AdManager;
import app.ads11.AdErrorFactory;
import app.config.AdConfig2;
import app.fullscreenad.FullScreenAdBase;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import java.util.Map;

@SuppressLint("LongLogTag")
public final class RewardedInterstitialController extends FullScreenAdBase {

    /**
     * The rewarded interstitial ad object.
     */
    public RewardedInterstitialAd ad;
    public volatile String responseInfo;
    public volatile String responseKey;
    public boolean loaded;
    public String unitId = "";

    public void loadAd() {
        // If looking up this class throws an Exception, loadAd returns without calling any
        // listener.
        try {
            Class.forName("com.google.android.gms.ads.rewarded.RewardedAd");
        } catch (Exception e) {
            return;
        }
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
        AdRequest request = new AdRequest.Builder()
                .setHttpTimeoutMillis(AdConfig2.getInstance().getHttpTimeoutMillis()).build();
        try {
            // Only the application context is handed to the load, so the request holds no
            // Activity.
            final Context mContext = adContext.getApplicationContext();
            // notifyRequestSent is called as soon as runOnMainThread returns, independent of when
            // the load itself runs.
            AdManager.getInstance().runOnMainThread(() -> {
                RewardedInterstitialAd.load(mContext, unitId,
                        request, new InterstitialAdLoader(RewardedInterstitialController.this));
            });
            notifyRequestSent();/*通知请求已发出回调*/
        } catch (Throwable e) {
            // Any throwable from scheduling the load is reported with code "-9999" and the
            // throwable's message.
            if (loadListener != null) {
                loadListener.onLoadFailed("-9999", e.getMessage());
            }
        }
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

    /**
     * Returns null until an ad has loaded. After that the adapter name is computed once and reused
     * while the cached value stays non-empty.
     */
    @Override
    public String getResponseInfo() {
        if (ad == null) {
            return null;
        }
        if (TextUtils.isEmpty(responseInfo)) {
            responseInfo = AdMobRevenueTracker.getInstance().getAdapterName(ad.getResponseInfo());
        }
        return responseInfo;
    }

    @Override
    public String getResponseKey() {
        if (ad == null) {
            return null;
        }
        if (TextUtils.isEmpty(responseKey)) {
            responseKey = AdMobRevenueTracker.getInstance().getPlacementId(unitId, ad.getResponseInfo());
        }
        return responseKey;
    }

    /**
     * Needs both a stored ad and a loaded flag that show has not yet cleared.
     */
    @Override
    public boolean isReady() {
        return (ad != null && loaded);
    }

    @Override
    public void configure(Map<String, Object> params) {
        // A missing key gives null, which TextUtils.isEmpty treats as empty, so the call fails
        // with "3003"; a non-String value fails the cast.
        unitId = (String) params.get("unit_id");
        if (TextUtils.isEmpty(unitId)) {
            if (loadListener != null) {
                loadListener.onLoadFailed("3003", "unitId is empty.");
            }
            return;
        }

        // 统一初始化调用
        AdMobSdkManager.getInstance().initializeIfNeeded();
        // 开始加载
        loadAd();
    }

    @Override
    public void show(Activity activity) {
        // loaded is cleared before showing, so isReady() is false from here on even though ad
        // stays set.
        loaded = false;
        if (ad != null && activity != null) {
            // Every reward event calls onRewarded; the reward item itself is not passed on.
            ad.show(activity, item -> {
                if (callback != null) {
                    callback.onRewarded();
                }
            });
        } else {
            // With no ad or no activity, the callback gets a show failure with code "4002".
            if (callback != null) {
                callback.onShowFailed("4002",
                        AdErrorFactory.fromCode("4002").getMessage());
            }
        }
    }

    @Override
    public void release() {
        // Detaching both listeners before dropping the ad stops later SDK events from reaching
        // this controller or the owner fields InterstitialAdLoader writes.
        if (ad != null) {
            ad.setFullScreenContentCallback(null);
            ad.setOnPaidEventListener(null);
            ad = null;
        }
    }

}
