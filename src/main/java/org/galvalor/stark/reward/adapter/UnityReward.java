/*
 * Adapts Unity Ads rewarded placements to BaseRewardAdapter. load reads the game id from meta-data
 * and the placement and timing extras, and commits the consent flag through a Unity MetaData
 * object. It then builds a UnityRewardAd, whose loadAd registers a fresh UnityAdsListener with the
 * SDK. That ad either reports ready at once or calls UnityAds.initialize. The SDK is given one
 * listener at a time through setListener, so the static listeningAd records which ad registered
 * last. Load events go to the ad that owns the listener; start, click and finish go through
 * RewardAdHolder.showingAd, which show() sets.
 */
package org.galvalor.stark.reward.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MetaData;

import java.util.Map;

import org.galvalor.stark.reward.BaseRewardAdapter;
import org.galvalor.stark.reward.CustomEventType;
import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardAdHolder;
import org.galvalor.stark.reward.RewardErrorCode;
import org.galvalor.stark.reward.common.ParamChecker;
import org.galvalor.stark.reward.common.RewardTerm;
import org.galvalor.stark.reward.stats.RewardStatsLogger;
import org.galvalor.stark.reward.stats.model.TrackingInfo;
import org.galvalor.stark.reward.util.MetaDataUtils;

public class UnityReward extends BaseRewardAdapter {

    private UnityRewardAd ad;

    @Override
    public BaseRewardAdapter load(Context context, Map<String, Object> localExtras, LoadListener listener) {
        ParamChecker.checkNotNull(context, "Context can not be null.");
        ParamChecker.checkNotNull(localExtras, "LocalExtras can not be null.");

        try {
            // A missing value leaves gameId null, which fails below with INVALID_PARAMETER.
            Object gameIdValue = MetaDataUtils.getValue(context, "reward.sdk.unity.gameid");
            // Any non-null value becomes a string, so a game id stored as the integer 12345 turns
            // into "12345".
            String gameId = gameIdValue == null ? null : String.valueOf(gameIdValue);
            String placementId = (String) localExtras.get("placement_id");
            String sessionId = (String) localExtras.get("session_id");
            // A missing or non-Long value throws here and is reported as INVALID_PARAMETER by the
            // catch below.
            long requestTimeoutMillis = (Long) localExtras.get("timeout_duration");
            long expireTime = (Long) localExtras.get("key_interstitial_expire_time");
            // This check runs after the extras are read, so a bad extra is reported as
            // INVALID_PARAMETER before the context type is considered.
            if (!(context instanceof Activity)) {
                listener.onLoadFailed(RewardErrorCode.CONTEXT_ERROR);
                return this;
            }
            // Both a non-empty placementId and a non-null gameId are needed; otherwise no ad is
            // built.
            if (!TextUtils.isEmpty(placementId) && gameId != null) {
                boolean personalizedAdsEnabled = isPersonalizedAdsEnabled();
                // The consent flag is committed before the ad is built, so it is set before loadAd
                // calls isReady or initialize.
                MetaData gdprMetaData = new MetaData(context);
                gdprMetaData.set("gdpr.consent", personalizedAdsEnabled);
                gdprMetaData.commit();

                ad = new UnityRewardAd((Activity) context, gameId, placementId, sessionId, listener, requestTimeoutMillis, expireTime);
                ad.loadAd();
            } else {
                if (listener != null) {
                    listener.onLoadFailed(RewardErrorCode.INVALID_PARAMETER);
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onLoadFailed(RewardErrorCode.INVALID_PARAMETER);
            }
        }
        return this;
    }

    @Override
    public boolean isSupported() {
        try {
            // Returns true when UnityAds loads by name; a ClassNotFoundException is caught and
            // gives false.
            Class clazz = Class.forName("com.unity3d.ads.UnityAds");
            if (clazz != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void destroy() {
        // Cancels the timeout before destroying, so it cannot report failure afterwards.
        if (ad != null) {
            ad.cancelTimeout();
            ad.destroy();
            ad = null;
        }
    }

    /**
     * Static, so each ad stands alone. Its UnityAdsListener is what ties SDK events back to it.
     */
    public static class UnityRewardAd extends RewardAd {
        /**
         * Shared by all instances: the ad that last called UnityAds.setListener. destroy() checks
         * it so an older ad does not remove a newer ad's listener.
         */
        private static UnityRewardAd listeningAd;
        private Activity activity;
        private String gameId;
        private String placementId;
        private LoadListener listener;
        private long timeoutDuration;
        private long expireTime;
        private boolean timedOut;
        private boolean destroyed;
        private TrackingInfo trackingInfo;

        private Handler timeoutHandler = new Handler();
        private Runnable timeoutRunnable;
        /**
         * True from loadAd until notifyReady first succeeds. Together with the listener check, it
         * stops a second ready report from calling onLoaded again.
         */
        private boolean waitingForReady;

        public UnityRewardAd(Activity activity, String gameId, String placementId, String sessionId, LoadListener listener, long timeoutDuration, long expireTime) {
            this.activity = activity;
            this.gameId = gameId;
            this.placementId = placementId;
            this.listener = listener;
            this.timeoutDuration = timeoutDuration;
            this.expireTime = expireTime;

            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                    if (UnityRewardAd.this.listener != null) {
                        UnityRewardAd.this.listener.onLoadFailed(RewardErrorCode.NETWORK_TIMEOUT);
                        UnityRewardAd.this.listener = null;
                    }
                }
            };

            setExpireTime(this.expireTime);
            setCustomEventType(CustomEventType.UNITY_REWARD_VIDEO);
            if (!TextUtils.isEmpty(sessionId)) {
                trackingInfo = new TrackingInfo(sessionId);
                trackingInfo.placementId = placementId;
                trackingInfo.sourceType = CustomEventType.UNITY_REWARD_VIDEO.sourceType;
                trackingInfo.timeout = this.timeoutDuration;
                trackingInfo.adCount = 1;
            }
        }

        /**
         * The request is logged against the Activity itself, not its application context.
         */
        private void loadAd() {
            RewardStatsLogger.logRequest(activity, trackingInfo);

            UnityAdsListener unityAdsListener = new UnityAdsListener();
            // The listener is set before the readiness check and initialize, and the same instance
            // is also passed to initialize.
            UnityAds.setListener(unityAdsListener);
            listeningAd = this;

            waitingForReady = true;
            // The timeout is queued before the check below, so the immediate-ready branch has
            // something to cancel.
            timeoutHandler.postDelayed(timeoutRunnable, timeoutDuration);

            // If the SDK is initialized and the placement is ready, success is reported at once.
            // In every other case initialize is called and the load waits for onUnityAdsReady or
            // onUnityAdsError.
            if (UnityAds.isInitialized()) {
                if (UnityAds.isReady(placementId)) {
                    cancelTimeout();
                    notifyReady();
                } else {
                    UnityAds.initialize(activity, gameId, unityAdsListener);
                }
            } else {
                UnityAds.initialize(activity, gameId, unityAdsListener);
            }
        }

        /**
         * Only timeoutRunnable is ever posted to timeoutHandler, so clearing everything removes
         * just that.
         */
        private void cancelTimeout() {
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
            }
        }
        @Override
        public boolean isReady() {
            // Asks the SDK about this ad's placement rather than anything stored here.
            return UnityAds.isReady(placementId);
        }

        @Override
        public void show() {
            // Needs a ready placement and an Activity not yet cleared by destroy(). showingAd is
            // set before UnityAds.show so start, click and finish events route to this ad.
            if (UnityAds.isReady(placementId) && activity != null) {
                RewardAdHolder.showingAd = this;
                UnityAds.show(activity, placementId);
            }
        }

        @Override
        public void destroy() {
            destroyed = true;
            // Clears the SDK's one listener only when this ad registered it last.
            if (listeningAd == this) {
                UnityAds.setListener(null);
                listeningAd = null;
            }
            // With activity null, later show() calls do nothing.
            if (activity != null) {
                activity = null;
            }
        }

        @Override
        public boolean isDestroy() {
            return destroyed;
        }

        private void onTimeout() {
            timedOut = true;
            if (listener != null) {
                listener.onLoadFailed(RewardErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
        }

        /**
         * Returns early without trackingInfo. After a timeout, a late INITIALIZE_FAILED is logged
         * as result 0 with NETWORK_TIMEOUT, and INITIALIZE_FAILED's code goes in the last
         * argument.
         */
        private void reportResult(int result, RewardErrorCode errorCode) {
            if (trackingInfo == null) {
                return;
            }

            if (timedOut) {
                RewardStatsLogger.logResult(activity, trackingInfo, result, RewardErrorCode.NETWORK_TIMEOUT, errorCode.code);
            } else {
                RewardStatsLogger.logResult(activity, trackingInfo, result, errorCode, null);
            }
        }

        @Override
        public void recordImpression() {
            // Uses the Activity's application context, so it needs activity still set.
            RewardStatsLogger.logImpression(activity.getApplicationContext(), trackingInfo, "");
        }

        @Override
        public void recordClick() {
            RewardStatsLogger.logClick(activity.getApplicationContext(), trackingInfo, "");
        }

        /**
         * waitingForReady is cleared first and the listener last. A second ready report, or one
         * that arrives after a timeout has cleared the listener, therefore does nothing.
         */
        private void notifyReady() {
            if (listener != null && waitingForReady) {
                waitingForReady = false;
                setTimestamp(System.currentTimeMillis());
                reportResult(1, RewardErrorCode.RESULT_0K);
                cancelTimeout();
                listener.onLoaded(UnityRewardAd.this);
                listener = null;
            }
        }

        /**
         * Non-static, so each listener belongs to the UnityRewardAd that created it. Ready and
         * error events act on that ad.
         */
        private class UnityAdsListener implements IUnityAdsExtendedListener {
            @Override
            public void onUnityAdsReady(String placementId) {
                // Other placements are ignored. For example, a ready event for a different id
                // neither cancels the timeout nor completes the load.
                if (placementId.equals(UnityRewardAd.this.placementId)) {
                    cancelTimeout();
                    notifyReady();
                }
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                if (RewardAdHolder.showingAd != null) {
                    // A start also cancels any timeout still pending for this ad when it is showing.
                    if (RewardAdHolder.showingAd == UnityRewardAd.this) {
                        cancelTimeout();
                    }
                    RewardAdHolder.showingAd.notifyAdImpressed(RewardAdHolder.showingAd);
                }
            }

            @Override
            public void onUnityAdsClick(String placementId) {
                // Forwards a click to the showing ad, whatever instance it is.
                if (RewardAdHolder.showingAd != null) {
                    RewardAdHolder.showingAd.notifyAdClicked(RewardAdHolder.showingAd);
                }
            }

            /**
             * Placement state changes are ignored; readiness comes only from onUnityAdsReady and
             * the direct check in loadAd.
             */
            @Override
            public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
            }

            /**
             * Only COMPLETED grants a reward; any other finish state still closes. The reward is
             * sent before the close, so the showing ad sees them in that order.
             */
            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                if (RewardAdHolder.showingAd == UnityRewardAd.this) {
                    cancelTimeout();
                }
                if (finishState == UnityAds.FinishState.COMPLETED) {
                    RewardTerm rewardTerm = new RewardTerm();
                    if (RewardAdHolder.showingAd != null) {
                        RewardAdHolder.showingAd.notifyAdRewarded(rewardTerm);
                    }
                }
                if (RewardAdHolder.showingAd != null) {
                    RewardAdHolder.showingAd.notifyAdClosed();
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                // Each SDK error is logged as a failed result. The listener hears it unless a
                // timeout, an earlier error or a finished load has already cleared it.
                cancelTimeout();
                RewardErrorCode errorCode;
                // Each SDK error maps to the RewardErrorCode of the same name, and any other value
                // gives UNSPECIFIED.
                switch (unityAdsError) {
                    case NOT_INITIALIZED:
                        errorCode = RewardErrorCode.NOT_INITIALIZED;
                        break;
                    case INITIALIZE_FAILED:
                        errorCode = RewardErrorCode.INITIALIZE_FAILED;
                        break;
                    case INVALID_ARGUMENT:
                        errorCode = RewardErrorCode.INVALID_ARGUMENT;
                        break;
                    case VIDEO_PLAYER_ERROR:
                        errorCode = RewardErrorCode.VIDEO_PLAYER_ERROR;
                        break;
                    case INIT_SANITY_CHECK_FAIL:
                        errorCode = RewardErrorCode.INIT_SANITY_CHECK_FAIL;
                        break;
                    case AD_BLOCKER_DETECTED:
                        errorCode = RewardErrorCode.AD_BLOCKER_DETECTED;
                        break;
                    case FILE_IO_ERROR:
                        errorCode = RewardErrorCode.FILE_IO_ERROR;
                        break;
                    case DEVICE_ID_ERROR:
                        errorCode = RewardErrorCode.DEVICE_ID_ERROR;
                        break;
                    case SHOW_ERROR:
                        errorCode = RewardErrorCode.SHOW_ERROR;
                        break;
                    case INTERNAL_ERROR:
                        errorCode = RewardErrorCode.INTERNAL_ERROR;
                        break;
                    default:
                        errorCode = RewardErrorCode.UNSPECIFIED;
                        break;
                }

                reportResult(0, errorCode);
                if (listener != null) {
                    listener.onLoadFailed(errorCode);
                    listener = null;
                }
            }
        }
    }
}
