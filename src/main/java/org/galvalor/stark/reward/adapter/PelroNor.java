/*
 * Wraps a com.facebook.ads RewardedVideoAd as a BaseRewardAdapter. load reads the placement and
 * timing extras and builds a PelroNorAd. Its loadAd logs the request, arms a timeout, creates the
 * RewardedVideoAd with a listener and starts the SDK load. The listener turns SDK events into this
 * instance's RewardAd notify calls and into onLoaded or onLoadFailed on the load listener. show()
 * and destroy() post their SDK calls to the main thread through mainHandler.
 */
package org.galvalor.stark.reward.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.Map;

import org.galvalor.stark.reward.BaseRewardAdapter;
import org.galvalor.stark.reward.CustomEventType;
import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardErrorCode;
import org.galvalor.stark.reward.common.ParamChecker;
import org.galvalor.stark.reward.stats.RewardStatsLogger;
import org.galvalor.stark.reward.stats.model.TrackingInfo;

public class PelroNor extends BaseRewardAdapter {
    /**
     * Holds the ad from the latest load with a non-empty placement. destroy() releases it.
     */
    private PelroNorAd ad;

    @Override
    public BaseRewardAdapter load(Context context, Map<String, Object> localExtras, LoadListener listener) {
        ParamChecker.checkNotNull(context, "Context can not be null.");
        ParamChecker.checkNotNull(localExtras, "LocalExtras can not be null.");

        try {
            String placementId = (String) localExtras.get("placement_id");
            String sessionId = (String) localExtras.get("session_id");
            // A missing or non-Long value throws here and is reported as INVALID_PARAMETER by the
            // catch below.
            long requestTimeoutMillis = (Long) localExtras.get("timeout_duration");
            long expireTime = (Long) localExtras.get("key_interstitial_expire_time");

            // Any Context is accepted; only a null or empty placementId is rejected here.
            if (!TextUtils.isEmpty(placementId)) {
                ad = new PelroNorAd(context, placementId, sessionId, listener, requestTimeoutMillis, expireTime);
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
            // Returns true when RewardedVideoAd loads by name; a ClassNotFoundException is caught
            // and gives false.
            Class clazz = Class.forName("com.facebook.ads.RewardedVideoAd");
            if (clazz != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void destroy() {
        // The timeout is cancelled before the ad is destroyed, so it cannot fire onLoadFailed
        // afterwards.
        if (ad != null) {
            ad.cancelTimeout();
            ad.destroy();
            ad = null;
        }
    }

    /**
     * Static, so it keeps no enclosing adapter. The Context it holds is whatever load received and
     * is never cleared.
     */
    public static class PelroNorAd extends RewardAd {
        private String placementId;
        private LoadListener listener;
        private long timeoutDuration;
        private long expireTime;
        private boolean timedOut;
        private boolean destroyed;
        private Context context;
        private TrackingInfo trackingInfo;
        private RewardedVideoAd rewardedVideoAd;

        /**
         * expireHandler uses the constructing thread's Looper and throws if there is none.
         * mainHandler always targets the main Looper.
         */
        private Handler expireHandler = new Handler();
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        private Runnable timeoutRunnable;
        /**
         * Set only by onAdLoaded and never cleared. isReady therefore also needs rewardedVideoAd,
         * which closing and destroy() set to null.
         */
        private boolean loaded;

        PelroNorAd(Context context, String placementId, String sessionId, LoadListener listener, long timeoutDuration, long expireTime) {
            this.placementId = placementId;
            this.context = context;
            this.listener = listener;
            this.timeoutDuration = timeoutDuration;
            this.expireTime = expireTime;

            // onTimeout already delivers NETWORK_TIMEOUT and clears the listener, so this check
            // then finds null.
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                    if (PelroNorAd.this.listener != null) {
                        PelroNorAd.this.listener.onLoadFailed(RewardErrorCode.NETWORK_TIMEOUT);
                        PelroNorAd.this.listener = null;
                    }
                }
            };

            setExpireTime(this.expireTime);
            setCustomEventType(CustomEventType.FACEBOOK_REWARD_VIDEO);
            // Without a session id, trackingInfo stays null and reportResult logs nothing.
            if (!TextUtils.isEmpty(sessionId)) {
                trackingInfo = new TrackingInfo(sessionId);
                trackingInfo.placementId = placementId;
                trackingInfo.sourceType = CustomEventType.FACEBOOK_REWARD_VIDEO.sourceType;
                trackingInfo.timeout = this.timeoutDuration;
                trackingInfo.adCount = 1;
            }
        }

        private void loadAd() {
            RewardStatsLogger.logRequest(context, trackingInfo);
            // The timeout is armed before the SDK ad exists, so it also covers a load that never
            // calls back.
            expireHandler.postDelayed(timeoutRunnable, timeoutDuration);

            // A new RewardedVideoAd is made on each loadAd. isReady, show, destroy and the close
            // handler all test this reference.
            rewardedVideoAd = new RewardedVideoAd(context, placementId);
            rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoCompleted() {
                    // rewarded video completed event
                    notifyAdRewarded(null);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // ad impression logged callback
                    setIsShown(true);
                    notifyAdImpressed(PelroNorAd.this);
                }

                @Override
                public void onRewardedVideoClosed() {
                    // rewarded video closed event
                    if (rewardedVideoAd != null) {
                        // Closing destroys and forgets the SDK ad. After that, isReady returns
                        // false and show() finds nothing, even though loaded stays true.
                        rewardedVideoAd.destroy();
                        rewardedVideoAd = null;
                    }
                    notifyAdClosed();
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    cancelTimeout();
                    RewardErrorCode rewardErrorCode;
                    // For example, 1001 gives NETWORK_NO_FILL, 1000 gives CONNECTION_ERROR, 2001
                    // gives NETWORK_INVALID_INTERNAL_STATE, and any other code gives UNSPECIFIED.
                    switch (error.getErrorCode()) {
                        case 1001:
                            // no fill
                            rewardErrorCode = RewardErrorCode.NETWORK_NO_FILL;
                            break;
                        case 1000:
                            // connection error
                            rewardErrorCode = RewardErrorCode.CONNECTION_ERROR;
                            break;
                        case 2001:
                            // internal error
                            rewardErrorCode = RewardErrorCode.NETWORK_INVALID_INTERNAL_STATE;
                            break;
                        default:
                            rewardErrorCode = RewardErrorCode.UNSPECIFIED;
                            break;
                    }

                    // The error is logged before the listener hears it. reportResult substitutes
                    // NETWORK_TIMEOUT if the timeout has already fired.
                    reportResult(0, rewardErrorCode);
                    if (listener != null) {
                        listener.onLoadFailed(rewardErrorCode);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // rewarded video loaded
                    loaded = true;
                    cancelTimeout();
                    setTimestamp(System.currentTimeMillis());
                    reportResult(1, RewardErrorCode.RESULT_0K);
                    if (listener != null) {
                        listener.onLoaded(PelroNorAd.this);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // rewarded video clicked callback
                    cancelTimeout();
                    notifyAdClicked(PelroNorAd.this);
                }
            });
            rewardedVideoAd.loadAd();
        }

        @Override
        public boolean isReady() {
            // Both the SDK ad reference and the loaded flag must hold.
            return rewardedVideoAd != null && loaded;
        }

        @Override
        public void show() {
            // The SDK call is posted to the main Looper, so show() returns before the ad appears.
            // isAdLoaded() is checked inside because the ad may be closed or destroyed by the time
            // the Runnable runs.
            try {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                            rewardedVideoAd.show();
                        }
                    }
                });
            } catch (Exception e) {
            }
        }

        @Override
        public void destroy() {
            destroyed = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (rewardedVideoAd !=null) {
                        rewardedVideoAd.destroy();
                        rewardedVideoAd = null;
                    }
                }
            });
        }

        @Override
        public boolean isDestroy() {
            return destroyed;
        }

        private void cancelTimeout() {
            if (expireHandler != null) {
                expireHandler.removeCallbacksAndMessages(null);
            }
        }

        private void onTimeout() {
            timedOut = true;
            if (listener != null) {
                listener.onLoadFailed(RewardErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
        }

        /**
         * Needs only trackingInfo, since context is never cleared. After a timeout it logs
         * NETWORK_TIMEOUT with the real code as the extra argument.
         */
        private void reportResult(int result, RewardErrorCode errorCode) {
            if (trackingInfo == null) {
                return;
            }

            if (timedOut) {
                RewardStatsLogger.logResult(context, trackingInfo, result, RewardErrorCode.NETWORK_TIMEOUT, errorCode.code);
            } else {
                RewardStatsLogger.logResult(context, trackingInfo, result, errorCode, null);
            }
        }

        @Override
        public void recordImpression() {
            // Logs against the held Context with an empty string as the last argument.
            RewardStatsLogger.logImpression(context, trackingInfo, "");
        }

        @Override
        public void recordClick() {
            RewardStatsLogger.logClick(context, trackingInfo, "");
        }
    }
}
