package app.fullscreenad;

import android.app.Activity;

import app.ads11.AdLoadListener;
import app.report.AdEvent;
import app.rewarded.BaseRewardedAd;

import java.util.Map;

/**
 * Base of a full-screen rewarded network adapter (ads7.RewardedInterstitialController) written against
 * its own names for the BaseAdAdapter API: configure/release/isReady for doLoad/destroy/isAvailable,
 * getPlatformName/getUnitId/getAppKey/getResponseInfo/getResponseKey for the network getters,
 * sendError/sendResult/notifyRequestSent for the load reports, loadListener for the load listener.
 * It is a rewarded ad, so the REWARDINTER unit shows it like the rewarded one (RewardedLoader): the
 * show events reach showAd's RewardedAdListener through callback.
 */
public abstract class FullScreenAdBase extends BaseRewardedAd {

    /** Show events of one show. */
    public interface Callback {
        void onAdShown();

        void onAdClicked();

        void onAdDismissed();

        void onRewarded();

        void onShowFailed(String code, String message);
    }

    public volatile AdLoadListener loadListener;
    public volatile Callback callback;

    public abstract void configure(Map<String, Object> params);

    public abstract void release();

    public abstract boolean isReady();

    public abstract void show(Activity activity);

    public abstract String getPlatformName();

    public abstract String getUnitId();

    public abstract String getAppKey();

    public abstract String getResponseInfo();

    public abstract String getResponseKey();

    @Override
    public final void doLoad(Map<String, Object> options) {
        loadListener = listener;
        configure(options);
    }

    @Override
    public final void destroy() {
        release();
    }

    @Override
    public final boolean isAvailable() {
        return isReady();
    }

    @Override
    public final String getNetworkPlacementId() {
        return getPlatformName();
    }

    @Override
    public final String getNetworkUnitId() {
        return getUnitId();
    }

    @Override
    public final String getMediationId() {
        return getAppKey();
    }

    @Override
    public final String getNetworkName() {
        return getResponseInfo();
    }

    @Override
    public final String getNetworkSdkVersion() {
        return getResponseKey();
    }

    public final AdEvent getAdapter() {
        return getReport();
    }

    public final void sendError(int code, String message) {
        reportFailure(code, message);
    }

    public final void sendResult(int code, String message, String networkName, String networkVersion) {
        reportFailureWithMediation(code, message, networkName, networkVersion);
    }

    public final void notifyRequestSent() {
        reportSuccess();
    }

    /**
     * The show events go to the listener given to showAd, in its names.
     */
    @Override
    public final void showInActivity(Activity activity) {
        callback = new Callback() {
            @Override
            public void onAdShown() {
                if (listener6 != null) {
                    listener6.onAdShowed();
                }
            }

            @Override
            public void onAdClicked() {
                if (listener6 != null) {
                    listener6.onAdClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                if (listener6 != null) {
                    listener6.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onRewarded() {
                if (listener6 != null) {
                    listener6.onRewardEarned();
                }
            }

            @Override
            public void onShowFailed(String code, String message) {
                if (listener6 != null) {
                    listener6.onAdFailed(code, message);
                }
            }
        };
        show(activity);
    }
}
