package app.ads7;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.admanager.AdManager;
import app.ads11.AdErrorFactory;
import app.ads11.AdLoadListener;
import app.config.AdConfig2;
import app.report.AdEvent;
import app.rewarded.BaseRewardedAd;
import app.rewarded.RewardedAdListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.Map;

/**
 * Rewarded adapter backed by a RewardedAd; RewardedAdLoader is its SDK callback. Each load allows at most
 * one show, because showInActivity clears ready.
 */
public final class RewardedAdAdapter extends BaseRewardedAd {
    public String adUnitId;
    public boolean ready;
    public RewardedAd rewardedAd;
    public volatile String adapterName;
    public volatile String placementId;

    @Override
    public final void doLoad(Map<String, Object> map) {
        adUnitId = (String) map.get("unit_id");
        if (TextUtils.isEmpty(adUnitId)) {
            if (listener != null) {
                listener.onLoadFailed("3003", "admob mediation unitId is empty.");
            }
            return;
        }
        AdMobSdkManager.getInstance().initializeIfNeeded();
        Context context = AdManager.getInstance().getCurrentActivity();
        if (context == null) {
            context = AdManager.getAppContext();
        }
        if (context == null) {
            if (listener != null) {
                listener.onLoadFailed("2005", "context is null");
            }
            return;
        }
        final Context appContext = context.getApplicationContext();
        final AdRequest adRequest = new AdRequest.Builder()
                .setHttpTimeoutMillis(AdConfig2.getInstance().getHttpTimeoutMillis())
                .build();
        AdManager.getInstance().runOnMainThread(() ->
                RewardedAd.load(appContext, adUnitId, adRequest, new RewardedAdLoader(this)));
        reportSuccess();
    }

    @Override
    public final void showInActivity(Activity activity) {
        if (rewardedAd != null && activity != null) {
            ready = false;
            rewardedAd.show(activity, item -> {
                if (listener6 != null) {
                    listener6.onRewardEarned();
                }
            });
        } else if (listener6 != null) {
            listener6.onAdFailed("4002", AdErrorFactory.fromCode("4002").getMessage());
        }
    }

    public final AdEvent getAdapter() {
        return getReport();
    }

    static void forwardError(RewardedAdAdapter owner, int code, String message) {
        owner.reportFailure(code, message);
    }

    static void forwardResult(RewardedAdAdapter owner, int code, String message, String networkName, String sdkVersion) {
        owner.reportFailureWithMediation(code, message, networkName, sdkVersion);
    }

    static AdLoadListener getLoadCallback(RewardedAdAdapter owner) {
        return owner.listener;
    }

    static AdLoadListener getLoadCallback2(RewardedAdAdapter owner) {
        return owner.listener;
    }

    static AdLoadListener getLoadCallback3(RewardedAdAdapter owner) {
        return owner.listener;
    }

    static AdLoadListener getLoadCallback4(RewardedAdAdapter owner) {
        return owner.listener;
    }

    static RewardedAdListener getShowListener(RewardedAdAdapter owner) {
        return owner.listener6;
    }

    static RewardedAdListener getShowListener2(RewardedAdAdapter owner) {
        return owner.listener6;
    }

    static RewardedAdListener getShowListener3(RewardedAdAdapter owner) {
        return owner.listener6;
    }

    static RewardedAdListener getShowListener4(RewardedAdAdapter owner) {
        return owner.listener6;
    }

    static RewardedAdListener getShowListener5(RewardedAdAdapter owner) {
        return owner.listener6;
    }

    static RewardedAdListener getShowListener6(RewardedAdAdapter owner) {
        return owner.listener6;
    }

    static RewardedAdListener getShowListener7(RewardedAdAdapter owner) {
        return owner.listener6;
    }

    static RewardedAdListener getShowListener8(RewardedAdAdapter owner) {
        return owner.listener6;
    }

    static void setReady(RewardedAdAdapter owner, boolean ready) {
        owner.ready = ready;
    }

    static void setRewardedAd(RewardedAdAdapter owner, RewardedAd ad) {
        owner.rewardedAd = ad;
    }

    static RewardedAd getRewardedAd(RewardedAdAdapter owner) {
        return owner.rewardedAd;
    }

    @Override
    public final void destroy() {
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(null);
            rewardedAd.setOnPaidEventListener(null);
            rewardedAd = null;
        }
    }

    @Override
    public final boolean isAvailable() {
        return ready && rewardedAd != null;
    }

    @Override
    public final String getNetworkPlacementId() {
        return AdMobSdkManager.getInstance().getNetworkName();
    }

    @Override
    public final String getNetworkUnitId() {
        return adUnitId;
    }

    @Override
    public final String getMediationId() {
        return AdMobSdkManager.getInstance().getSdkClassName();
    }

    @Override
    public final String getNetworkName() {
        if (rewardedAd == null) {
            return null;
        }
        if (TextUtils.isEmpty(adapterName)) {
            adapterName = AdMobRevenueTracker.getInstance().getAdapterName(rewardedAd.getResponseInfo());
        }
        return adapterName;
    }

    @Override
    public final String getNetworkSdkVersion() {
        if (rewardedAd == null) {
            return null;
        }
        if (TextUtils.isEmpty(placementId)) {
            placementId = AdMobRevenueTracker.getInstance().getPlacementId(adUnitId, rewardedAd.getResponseInfo());
        }
        return placementId;
    }
}
