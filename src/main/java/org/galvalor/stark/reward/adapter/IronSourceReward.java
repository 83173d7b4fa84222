/*
 * Adapts a rewarded video from the com.ironsource SDK classes to the BaseRewardAdapter contract.
 * load checks the extras, requires an Activity context and builds an IronSourceRewardAd. That ad's
 * loadAd arms a timeout and registers one callback object with l.a(r). It then either reports
 * success at once or makes the four-argument l.a call and waits for a callback. On the success and
 * timeout paths the load listener is cleared after it is called. Show-time callbacks go to
 * ShowingAdHolder.showingAd, which show() fills, rather than to the instance that registered them.
 */
package org.galvalor.stark.reward.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ironsource.c.d.b_2;
import com.ironsource.c.e.k;
import com.ironsource.c.f.r;
import com.ironsource.c.l;

import java.util.Map;

import org.galvalor.stark.reward.BaseRewardAdapter;
import org.galvalor.stark.reward.CustomEventType;
import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardErrorCode;
import org.galvalor.stark.reward.common.ParamChecker;
import org.galvalor.stark.reward.common.RewardTerm;
import org.galvalor.stark.reward.stats.RewardStatsLogger;
import org.galvalor.stark.reward.stats.model.TrackingInfo;
import org.galvalor.stark.reward.util.MetaDataUtils;

public class IronSourceReward extends BaseRewardAdapter {

    /**
     * Holds the ad built by the latest successful parameter check. Each load replaces it, and
     * destroy() releases it.
     */
    private IronSourceRewardAd ad;

    @Override
    public BaseRewardAdapter load(Context context, Map<String, Object> localExtras, LoadListener listener) {
        ParamChecker.checkNotNull(context, "Context can not be null.");
        ParamChecker.checkNotNull(localExtras, "LocalExtras can not be null.");

        try {
            // The app key comes from MetaDataUtils on the context, not from localExtras.
            String appKey = MetaDataUtils.getString(context, "com.ironsource.sdk.appKey");
            String placementId = (String) localExtras.get("placement_id");
            String sessionId = (String) localExtras.get("session_id");
            // A missing timeout or expire value throws NullPointerException on unboxing, and a
            // value of another type throws ClassCastException. Both land in the catch below and
            // are reported as INVALID_PARAMETER.
            long requestTimeoutMillis = (Long) localExtras.get("timeout_duration");
            long expireTime = (Long) localExtras.get("key_interstitial_expire_time");

            // This check runs after the extras are read, so bad extras are reported as
            // INVALID_PARAMETER even when the context is not an Activity.
            if (!(context instanceof Activity)) {
                listener.onLoadFailed(RewardErrorCode.CONTEXT_ERROR);
                return this;
            }
            if (!TextUtils.isEmpty(placementId)) {
                // isPersonalizedAdsEnabled() is passed to l.a before the ad is built and loaded.
                l.a(isPersonalizedAdsEnabled());

                ad = new IronSourceRewardAd((Activity)context, appKey, placementId, sessionId, listener, requestTimeoutMillis, expireTime);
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
        // Returns true when com.ironsource.c.l loads by name; a ClassNotFoundException is caught
        // and gives false.
        try {
            Class clazz = Class.forName("com.ironsource.c.l");
            if (clazz != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void destroy() {
        // The timeout is cancelled first so it cannot call onLoadFailed after teardown. Clearing
        // the field makes a second destroy() do nothing.
        if (ad != null) {
            ad.cancelTimeout();
            ad.destroy();
            ad = null;
        }
    }

    /**
     * Holds one load's state: the Activity, ids, the load listener, the timeout runnable and the
     * timedOut, destroyed and shown flags. Being non-static, each instance also refers to its
     * enclosing IronSourceReward.
     */
    public class IronSourceRewardAd extends RewardAd {
        private Activity activity;
        private String appKey;
        private String placementId;
        private LoadListener listener;
        private long timeoutDuration;
        private long expireTime;
        /**
         * Set only by onTimeout and never reset. From then on reportResult logs NETWORK_TIMEOUT
         * with the real code as an extra argument.
         */
        private boolean timedOut;
        private boolean destroyed;
        private TrackingInfo trackingInfo;

        /**
         * The no-argument Handler binds to the constructing thread's Looper, so the timeout runs
         * on that thread. It throws if that thread has no Looper.
         */
        private Handler expireHandler = new Handler();
        private Runnable timeoutRunnable;

        /**
         * Reset by loadAd and set by show(). Once true, b(boolean) ignores availability reports.
         */
        private boolean shown;

        public IronSourceRewardAd(Activity activity, String appKey, String placementId, String sessionId, LoadListener listener, long timeoutDuration, long expireTime
        ) {
            this.activity = activity;
            this.appKey = appKey;
            this.placementId = placementId;
            this.listener = listener;
            this.timeoutDuration = timeoutDuration;
            this.expireTime = expireTime;

            // onTimeout already reports NETWORK_TIMEOUT and clears the listener, so the check
            // below then finds it null.
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                    if (IronSourceRewardAd.this.listener != null) {
                        IronSourceRewardAd.this.listener.onLoadFailed(RewardErrorCode.NETWORK_TIMEOUT);
                        IronSourceRewardAd.this.listener = null;
                    }
                }
            };

            setExpireTime(this.expireTime);
            setCustomEventType(CustomEventType.IRONSOURCE_REWARD_VIDEO);
            // Without a session id, trackingInfo stays null. reportResult then returns early,
            // while the logger calls that take trackingInfo directly receive null.
            if (!TextUtils.isEmpty(sessionId)) {
                trackingInfo = new TrackingInfo(sessionId);
                trackingInfo.placementId = placementId;
                trackingInfo.sourceType = CustomEventType.IRONSOURCE_REWARD_VIDEO.sourceType;
                trackingInfo.timeout = this.timeoutDuration;
                trackingInfo.adCount = 1;
            }
        }

        private void loadAd() {
            shown = false;
            // The timeout is queued before the callback and the check below, so the
            // immediate-success branch has something to cancel.
            expireHandler.postDelayed(timeoutRunnable, timeoutDuration);
            RewardStatsLogger.logRequest(activity.getApplicationContext(), trackingInfo);

            // Each method of this callback reads listener, shown and ShowingAdHolder.showingAd
            // when it runs, not when the callback is created.
            l.a(new r() {
                // Cancels this ad's timeout, then forwards an impression to whichever ad show()
                // stored in ShowingAdHolder, which may be another instance.
                @Override
                public void c() {
                    cancelTimeout();
                    if (ShowingAdHolder.showingAd != null) {
                        ShowingAdHolder.showingAd.notifyAdImpressed(ShowingAdHolder.showingAd);
                    }
                }

                // Forwards a close to the stored showing ad, if any.
                @Override
                public void d() {
                    if (ShowingAdHolder.showingAd != null) {
                        ShowingAdHolder.showingAd.notifyAdClosed();
                    }
                }

                // Success needs a live listener, available true and no show yet. For example, a
                // true report after show() is ignored, and a false report never fails the load.
                @Override
                public void b(boolean available) {
                    if (listener != null && available && !shown) {
                        reportResult(1, RewardErrorCode.RESULT_0K);
                        cancelTimeout();
                        setTimestamp(System.currentTimeMillis());
                        listener.onLoaded(IronSourceRewardAd.this);
                        listener = null;
                    }
                }

                // Passes a new, empty RewardTerm; nothing is read from the placement argument.
                @Override
                public void a(k placement) {
                    if (ShowingAdHolder.showingAd != null) {
                        RewardTerm rewardTerm = new RewardTerm();
                        ShowingAdHolder.showingAd.notifyAdRewarded(rewardTerm);
                    }
                }

                // Maps error.a() to a RewardErrorCode. For example, 509 gives NETWORK_NO_FILL, 526
                // gives ERROR_CAPPED_PER_SESSION, and any unlisted code gives UNSPECIFIED.
                @Override
                public void d(b_2 error) {
                    cancelTimeout();
                    RewardErrorCode rewardErrorCode;
                    switch (error.a()) {
                        case 520:
                            rewardErrorCode = RewardErrorCode.CONNECTION_ERROR;
                            break;
                        case 509:
                            // no fill
                            rewardErrorCode = RewardErrorCode.NETWORK_NO_FILL;
                            break;
                        case 524:
                            rewardErrorCode = RewardErrorCode.ERROR_REACHED_CAP_LIMIT_PER_PLACEMENT;
                            break;
                        case 526:
                            rewardErrorCode = RewardErrorCode.ERROR_CAPPED_PER_SESSION;
                            break;
                        default:
                            rewardErrorCode = RewardErrorCode.UNSPECIFIED;
                    }

                    // reportResult swaps in NETWORK_TIMEOUT as the main code if the timeout has
                    // already fired.
                    reportResult(0, rewardErrorCode);
                    if (listener != null) {
                        listener.onLoadFailed(rewardErrorCode);
                    }
                }

                // Forwards a click to the stored showing ad.
                @Override
                public void b(k placement) {
                    if (ShowingAdHolder.showingAd != null) {
                        ShowingAdHolder.showingAd.notifyAdClicked(ShowingAdHolder.showingAd);
                    }
                }
            });

            // When l.a() returns true, the load succeeds at once with the same sequence as
            // b(boolean). Otherwise the four-argument l.a is called and success must arrive
            // through b(boolean).
            if (l.a()) {
                if (listener != null) {
                    reportResult(1, RewardErrorCode.RESULT_0K);
                    cancelTimeout();
                    setTimestamp(System.currentTimeMillis());
                    listener.onLoaded(IronSourceRewardAd.this);
                    listener = null;
                }
            } else {
                l.a(activity, appKey, l.a_2.REWARDED_VIDEO, l.a_2.INTERSTITIAL);
            }
        }


        /**
         * removeCallbacksAndMessages(null) clears everything on this Handler. Only timeoutRunnable
         * is ever posted to it.
         */
        private void cancelTimeout() {
            if (expireHandler != null) {
                expireHandler.removeCallbacksAndMessages(null);
            }
        }

        /**
         * The result comes from l.a() rather than from any field of this instance.
         */
        @Override
        public boolean isReady() {
            return l.a();
        }

        @Override
        public void show()  {
            // Does nothing unless l.a() returns true. It fills ShowingAdHolder.showingAd before
            // calling l.a(placementId), so show-time callbacks route to this ad, and then sets
            // shown.
            if (l.a()) {
                ShowingAdHolder.showingAd = this;
                l.a(placementId);
                shown = true;
            }
        }

        @Override
        public void destroy() {
            // Only sets the flag and drops the Activity. Once activity is null, reportResult
            // returns without logging.
            destroyed = true;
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
         * Logs nothing without trackingInfo or after destroy(). After a timeout, a late 509 error
         * is logged as result 0 with NETWORK_TIMEOUT, and NETWORK_NO_FILL's code goes in the last
         * argument.
         */
        private void reportResult(int result, RewardErrorCode errorCode) {
            if (trackingInfo == null || activity == null) {
                return;
            }

            if (timedOut) {
                RewardStatsLogger.logResult(activity.getApplicationContext(), trackingInfo, result, RewardErrorCode.NETWORK_TIMEOUT, errorCode.code);
            } else {
                RewardStatsLogger.logResult(activity.getApplicationContext(), trackingInfo, result, errorCode, null);
            }
        }

        @Override
        public void recordImpression() {
            // Passes trackingInfo as it stands, possibly null, with an empty string as the last
            // argument.
            RewardStatsLogger.logImpression(activity.getApplicationContext(), trackingInfo, "");
        }

        @Override
        public void recordClick() {
            RewardStatsLogger.logClick(activity.getApplicationContext(), trackingInfo, "");
        }
    }
}
