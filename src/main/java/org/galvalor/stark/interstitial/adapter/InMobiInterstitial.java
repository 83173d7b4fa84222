/*
 * Adapts the InMobi SDK to the library's custom-event interstitial contract. initSdk initializes
 * InMobi from a manifest account id when the SDK classes are present. load checks localExtras,
 * refreshes GDPR consent and hands the placement to an InMobiInterstitialAd, which logs the
 * request, arms a timeout and loads. That inner ad is also the InMobi listener, so SDK callbacks
 * cancel the timeout, map results onto InterstitialErrorCode, log them through AdEventLogger and
 * forward them to the CustomEventInterstitialListener. Once the timeout fires the listener is
 * dropped, and later SDK results are only logged.
 */
package org.galvalor.stark.interstitial.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial.InterstitialAdListener2;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

import org.json.JSONObject;
import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.CustomEventType;
import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.InterstitialErrorCode;
import org.galvalor.stark.interstitial.bodensee.AdEventLogger;
import org.galvalor.stark.interstitial.bodensee.model.RequestLogInfo;
import org.galvalor.stark.interstitial.common.Preconditions;

public class InMobiInterstitial extends CustomEventInterstitial {
    /**
     * Holds the ad from the most recent load so destroy() can cancel its pending timeout; each
     * load replaces it.
     */
    private InMobiInterstitialAd ad;
    private Context appContext;

    @Override
    public boolean initSdk(Context context) {
        // InMobi is initialized only when its interstitial class can be loaded; the base class
        // result is returned either way.
        if (isSupprot()) {
            initInMobiSdk(context);
        }
        return super.initSdk(context);
    }

    /**
     * Builds a fresh object on each call so the current isPersonalizedAdEnable() value is used:
     * with personalization enabled it holds gdpr=1 and gdpr_consent_available=true. If a put
     * fails, the error is printed and the partly filled object is still returned.
     */
    private JSONObject buildGdprExtras() {
        JSONObject gdprExtras = new JSONObject();
        try {
            gdprExtras.put("gdpr", 1);
            gdprExtras.put("gdpr_consent_available", isPersonalizedAdEnable());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gdprExtras;
    }

    /**
     * Reads the account id from the application's manifest meta-data. Any exception is swallowed,
     * including a null metaData bundle when the manifest declares no meta-data, so a setup failure
     * never propagates out of initSdk.
     */
    public void initInMobiSdk(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            String appId = metaData.getString("com.inmobi.ads.account.id");
            // An empty or absent id skips InMobiSdk.init entirely.
            if (!TextUtils.isEmpty(appId)) {
                InMobiSdk.init(context, appId, buildGdprExtras());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public CustomEventInterstitial load(Context context, Map<String, Object> localExtras, CustomEventInterstitialListener listener) {

        appContext = context.getApplicationContext();
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(localExtras, "LocalExtras can not be null.");

        // A (long) cast on a map value casts to Long and then unboxes. A missing timeout or expiry
        // entry, or one stored as an Integer, therefore throws here; so does a non-String id. The
        // catch below reports each of these as INVALID_PARAMETER.
        try {
            String placementId = (String) localExtras.get("placement_id");
            String eventId = (String) localExtras.get("session_id");
            long timeoutDuration = (long) localExtras.get("timeout_duration");
            long interstitialExpireTime = (long) localExtras.get("key_interstitial_expire_time");
            if (!TextUtils.isEmpty(placementId)) {
                // Consent is pushed again before every load so that a change made since initSdk
                // reaches the SDK.
                InMobiSdk.updateGDPRConsent(buildGdprExtras());
                ad = new InMobiInterstitialAd(context, placementId, eventId, listener, timeoutDuration, interstitialExpireTime);
                ad.start();
            } else if (listener != null) {
                listener.onInterstitialFailed(InterstitialErrorCode.INVALID_PARAMETER);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onInterstitialFailed(InterstitialErrorCode.INVALID_PARAMETER);
            }
        }

        // Returns this whether the load started or failed; the outcome arrives only through the
        // listener.
        return this;
    }

    @Override
    public boolean isSupprot() {
        // Class.forName either returns a class or throws, so this is true exactly when the InMobi
        // interstitial class loads; ClassNotFoundException falls into the catch and yields false.
        try {
            if (Class.forName("com.inmobi.ads.InMobiInterstitial") != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void destroy() {
        // Only the last ad's pending timeout is cancelled; the inner ad's destroyed flag is not
        // set here.
        if (ad != null) {
            ad.cancelTimeout();
        }
    }

    /**
     * Represents one load attempt: it is the InterstitialAd handed to the caller on success and
     * also the InMobi listener for that attempt.
     */
    private static class InMobiInterstitialAd extends InterstitialAd implements InterstitialAdListener2 {
        com.inmobi.ads.InMobiInterstitial inMobiInterstitial;
        private Context context;
        /**
         * InMobi takes a numeric placement, so the string id is parsed to a long; it stays 0 if
         * parsing fails.
         */
        private long placementId;
        private CustomEventInterstitialListener listener;
        /**
         * Set once the timeout fires; reportResult then logs NETWORK_TIMEOUT and attaches the real
         * outcome code as detail.
         */
        private boolean timedOut;
        private long timeoutDuration;
        private Runnable timeoutRunnable;
        /**
         * Bound to the Looper of the constructing thread, which must have one; the timeout
         * runnable runs on that thread.
         */
        private Handler timeoutHandler = new Handler();
        /**
         * Lets show() run the SDK's show call on the main thread whatever thread calls it.
         */
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        private RequestLogInfo trackingInfo;
        private boolean destroyed;
        /**
         * Becomes true only after a successful load that still had a listener, so a load that
         * completes after the timeout never becomes ready.
         */
        private boolean ready;

        InMobiInterstitialAd(Context context, String placementId, String eventId, CustomEventInterstitialListener listener,
                             long timeoutDuration, long interstitialExpireTime) {
            this.context = context;
            try {
                this.placementId = Long.valueOf(placementId);
            } catch (Exception e) {
                // A non-numeric id reports INVALID_PARAMETER to the listener here.
                listener.onInterstitialFailed(InterstitialErrorCode.INVALID_PARAMETER);
            }
            this.listener = listener;
            this.timeoutDuration = timeoutDuration;
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            };
            setExpireTime(interstitialExpireTime);
            setCustomEventType(CustomEventType.INMOBI_INTERSTITIAL);

            // Tracking is built only when a session id was supplied; without it reportResult logs
            // nothing.
            if (!TextUtils.isEmpty(eventId)) {
                trackingInfo = new RequestLogInfo(eventId);
                // The id is logged in its parsed form, so "00123" is recorded as "123".
                trackingInfo.placementId = String.valueOf(this.placementId);
                trackingInfo.sourceId = CustomEventType.INMOBI_INTERSTITIAL.mId;
                trackingInfo.timeout = this.timeoutDuration;
                trackingInfo.requestCount = 1;
            }
        }


        void start() {
            // The request is logged and the timeout armed before the SDK object is created, so the
            // timeout also covers SDK construction and load().
            AdEventLogger.logRequest(context, trackingInfo);
            timeoutHandler.postDelayed(timeoutRunnable, timeoutDuration);
            inMobiInterstitial = new com.inmobi.ads.InMobiInterstitial(context, placementId, this);
            inMobiInterstitial.load();
        }

        private void cancelTimeout() {
            if (timeoutHandler != null) {
                // A null token removes every pending callback on this handler, and the only one
                // posted here is the timeout runnable.
                timeoutHandler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public boolean isReady() {
            return inMobiInterstitial != null && ready;
        }

        @Override
        public void show() {
            try {
                // The post only queues the call; whether the ad actually appeared is reported
                // later through onAdDisplayed.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (inMobiInterstitial != null) {
                            inMobiInterstitial.show();
                        }
                    }
                });
            } catch (Exception exception) {
            }
        }

        @Override
        public void destroy() {
            // Only marks the ad; the InMobi object and any pending timeout are left in place.
            destroyed = true;
        }

        @Override
        public boolean isDestroy() {
            return destroyed;
        }

        @Override
        public void onAdLoadSucceeded(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
            // timedOut is already fixed when the result is logged. A success after the timeout is
            // therefore logged as status 1 with NETWORK_TIMEOUT and the RESULT_0K code as detail.
            reportResult(1, InterstitialErrorCode.RESULT_0K);
            cancelTimeout();
            setTimestamp(System.currentTimeMillis());
            if (listener != null) {
                ready = true;
                listener.onInterstitialLoaded(this);
            }
        }

        @Override
        public void onAdLoadFailed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            cancelTimeout();
            // Status codes are mapped onto the library's codes; for example, NO_FILL becomes
            // NETWORK_NO_FILL, and any code not listed stays UNSPECIFIED.
            InterstitialErrorCode interstitialErrorCode = InterstitialErrorCode.UNSPECIFIED;
            InMobiAdRequestStatus.StatusCode errorCode = inMobiAdRequestStatus.getStatusCode();
            switch (errorCode) {
                case NETWORK_UNREACHABLE:
                    interstitialErrorCode = InterstitialErrorCode.CONNECTION_ERROR;
                    break;
                case NO_FILL:
                    interstitialErrorCode = InterstitialErrorCode.NETWORK_NO_FILL;
                    break;
                case REQUEST_INVALID:
                    interstitialErrorCode = InterstitialErrorCode.NETWORK_INVALID_REQUEST;
                    break;
                case INTERNAL_ERROR:
                    interstitialErrorCode = InterstitialErrorCode.NETWORK_INVALID_INTERNAL_STATE;
                    break;
                default:
            }
            reportResult(0, interstitialErrorCode);
            // After a timeout the listener is null, so a late failure is logged but not delivered
            // a second time.
            if (listener != null) {
                listener.onInterstitialFailed(interstitialErrorCode);
            }
        }

        /**
         * The receipt, display-failure, interaction, reward and will-display callbacks are empty,
         * so those events are not forwarded.
         */
        @Override
        public void onAdReceived(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {

        }

        @Override
        public void onAdDismissed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
            notifyAdClosed();
        }

        @Override
        public void onAdDisplayed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
            // The shown state is set before listeners hear of the impression.
            setIsShown(true);
            notifyAdImpressed(this);
        }

        @Override
        public void onAdDisplayFailed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {

        }

        @Override
        public void onAdInteraction(com.inmobi.ads.InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

        }

        /**
         * Leaving the application is what this adapter counts as a click.
         */
        @Override
        public void onUserLeftApplication(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
            notifyAdClicked(this);
        }

        @Override
        public void onAdRewardActionCompleted(com.inmobi.ads.InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

        }

        @Override
        public void onAdWillDisplay(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {

        }

        private void onTimeout() {
            // Clearing the listener makes later load results skip the callback, while reportResult
            // still logs them with the timeout marker.
            timedOut = true;
            if (listener != null) {
                listener.onInterstitialFailed(InterstitialErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
        }


        /**
         * status is 1 for a load success and 0 for a failure.
         */
        private void reportResult(int status, InterstitialErrorCode error) {
            if (trackingInfo == null) {
                return;
            }
            if (timedOut) {
                AdEventLogger.logResult(context, trackingInfo, status,
                        InterstitialErrorCode.NETWORK_TIMEOUT, error.code);
            } else {
                AdEventLogger.logResult(context, trackingInfo, status, error, null);
            }
        }

        @Override
        public void recordImpression() {
            // Impression and click logging reuse the request's tracking record with an empty
            // detail string.
            AdEventLogger.logImpression(context, trackingInfo, "");
        }

        @Override
        public void recordClick() {
            AdEventLogger.logClick(context, trackingInfo, "");
        }
    }
}
