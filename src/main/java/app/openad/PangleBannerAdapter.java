/*
 * Adapts a Pangle banner to the shared BaseAd contract. loadAd2 rejects an empty adUnitId, waits
 * for PangleSdkManager to finish SDK setup, then runs loadAd on the main thread. loadAd picks a
 * context, maps the SIZE extra to a banner size and requests the ad. On success it stores the ad
 * in bannerAd and attaches the interaction listener before telling adListener. getView and the
 * showed callback report exposure, the click callback forwards to listener, and release destroys
 * the ad and clears both fields.
 */
package app.openad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.ads9.AdLoader2;
import app.ad2.BaseAd;
import app.initsdk.AdsManager;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;

import java.util.Map;

/**
 * Banner
 */
@SuppressLint("LongLogTag")
public class PangleBannerAdapter extends BaseAd {

    /**
     * Set only by the load callback and cleared by release; every method that uses it checks it
     * for null first.
     */
    public PAGBannerAd bannerAd;
    public PAGBannerRequest bannerRequest;
    // The first call only hands out the view; later calls report the exposure.
    public boolean firstCall = true;

    @Override
    public View getView() {
        // Worked order: the first call only flips firstCall and returns the view. The second call
        // reports exposure, or reports failure 1051 if release or a failed load left bannerAd
        // null. Every later call reports again, because the flag is never reset, not even by
        // release.
        if (firstCall) {
            firstCall = false;
        } else {
            if (bannerAd == null) {
                reportExposureFailed("1051");
            } else {
                reportExposure();
            }
        }

        return bannerAd == null ? null : bannerAd.getBannerView();
    }

    /**
     * Called from the load callback right after bannerAd is assigned; does nothing while bannerAd
     * is null.
     */
    public final void setInteractionListener() {
        if (bannerAd == null) {
            return;
        }
        bannerAd.setAdInteractionListener(new PAGBannerAdInteractionListener() {
            @Override
            public void onAdShowed() {
                // Exposure can be reported from here as well as from getView calls after the
                // first.
                reportExposure();
            }

            @Override
            public void onAdClicked() {
                 if (listener != null) {
                    listener.onAdClick();
                 }
            }

            @Override
            public void onAdDismissed() {
                // AdListener2 has no close event; the banner holder drops the view through release.
            }
        });
    }

    public final void loadAd(Map<String, Object> extra) {
        // Prefers the current activity and falls back to AdsManager.getContext; only when both are
        // null does the load fail with 1003.
        Context activity = AdsManager.getInstance().getCurrentActivity();
        Context mContext = activity == null ? AdsManager.getContext() : activity;
        if (mContext == null) {
            if (adListener != null) {
                adListener.onError("1003", "context is null");
            }
            return;
        }
        // An absent or null SIZE, or any value other than the two exact strings below, yields the
        // 320x50 default. For example "300x250" selects 300x250, while "300X250" gets 320x50.
        String adSize = "";
        if (extra != null) {
            if (extra.containsKey("SIZE")) {
                Object obj = extra.get("SIZE");
                if (obj != null) {
                    adSize = obj.toString();
                }
            }
        }
        PAGBannerSize bannerSize;
        switch (adSize) {
            case "300x250":
                bannerSize = PAGBannerSize.BANNER_W_300_H_250;
                break;
            case "728x90":
                bannerSize = PAGBannerSize.BANNER_W_728_H_90;
                break;
            default:
                bannerSize = PAGBannerSize.BANNER_W_320_H_50;
                break;
        }
        bannerRequest = new PAGBannerRequest(bannerSize);
        PAGBannerAdLoadListener adLoadListener = new PAGBannerAdLoadListener() {
            @Override
            public void onAdLoaded(PAGBannerAd ad) {
                // If attaching the listener throws, the exception is swallowed and success is
                // still reported, with bannerAd already set.
                try {
                    bannerAd = ad;
                    setInteractionListener();
                } catch (Exception e) {

                }
                if (adListener != null) {
                    // Passes null rather than an ad object; callers get the view through getView.
                    adListener.onSuccess(null);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (adListener != null) {
                    adListener.onError(String.valueOf(code), message);
                }
            }
        };
        // Uses the adUnitId that loadAd2 checked; calling loadAd directly skips that check.
        PAGBannerAd.loadAd(adUnitId, bannerRequest, adLoadListener);
    }

    @Override
    public void release() {
        // Releasing twice or before a load does nothing. After release, getView returns null and,
        // once firstCall is spent, reports 1051.
        if (bannerAd != null) {
            bannerAd.setAdInteractionListener(null);
            bannerAd.destroy();
            bannerAd = null;
            bannerRequest = null;
        }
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

    @Override
    public void loadAd2(Map<String, Object> extra) {
        // Fails with 1004 before any SDK setup when no unit id is set.
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "placementId is empty.");
            }
            return;
        }

        PangleSdkManager.getInstance().load(new AdLoader2.LoadCallback() {

            // extra is captured and passed unchanged to loadAd, which is posted to the main
            // thread.
            @Override
            public void onSuccess() {
                // pangle sdk initialization succeeded, run at main thread
                AdsManager.getInstance().runOnMain(() -> loadAd(extra));
            }

            @Override
            public void onError(String errorMsg) {
                if (adListener != null) {
                    // A setup failure is reported as 1030 with the manager's message.
                    adListener.onError("1030", errorMsg);
                }
            }
        });
    }

}
