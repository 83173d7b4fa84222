/*
 * Adapts the IronSource SDK, reached through static calls on l and the callback type i_2, to the
 * custom-event interstitial contract. load requires an Activity, reads the app key from manifest
 * meta-data and builds an IronSourceInterstitialAd. Its start() logs the request, arms a timeout,
 * makes the SDK calls and registers a callback object. Load results are handled on the ad itself:
 * the timeout is cancelled, the result is logged through AdEventLogger and the listener is
 * notified. Impression, close and click callbacks instead go to InterstitialHolder.currentAd,
 * which show() sets just before displaying. Readiness is read from l.c() rather than stored on the
 * ad.
 */
package org.galvalor.stark.interstitial.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.c.d.b_2;
import com.ironsource.c.f.i_2;
import com.ironsource.c.l;

import java.util.Map;

import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.CustomEventType;
import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.InterstitialErrorCode;
import org.galvalor.stark.interstitial.InterstitialHolder;
import org.galvalor.stark.interstitial.bodensee.AdEventLogger;
import org.galvalor.stark.interstitial.bodensee.model.RequestLogInfo;
import org.galvalor.stark.interstitial.common.MetaDataUtils;
import org.galvalor.stark.interstitial.common.Preconditions;

class IronSourceInterstitial extends CustomEventInterstitial {
    /**
     * The last ad created by load, kept so destroy() can cancel its timeout.
     */
    private IronSourceInterstitialAd ad;

    @Override
    public CustomEventInterstitial load(Context context, Map<String, Object> localExtras, CustomEventInterstitialListener listener) {
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(localExtras, "LocalExtras can not be null.");
        try {
            // The app key comes from manifest meta-data rather than localExtras; any exception
            // while reading it is caught below as INVALID_PARAMETER.
            String appKey = MetaDataUtils.getMetaData(context, "com.ironsource.sdk.appKey");
            String placementId = (String) localExtras.get("placement_id");
            String eventId = (String) localExtras.get("session_id");
            // The (long) cast casts to Long and unboxes, so a missing or Integer-typed entry
            // throws and is reported as INVALID_PARAMETER.
            long timeoutDuration = (long) localExtras.get("timeout_duration");
            long interstitialExpireTime = (long) localExtras.get("key_interstitial_expire_time");
            // A non-Activity context fails with CONTEXT_ERROR before any SDK call, because the ad
            // is built around an Activity.
            if (!(context instanceof Activity)) {
                listener.onInterstitialFailed(InterstitialErrorCode.CONTEXT_ERROR);
            } else if (!TextUtils.isEmpty(placementId)) {
                // The personalized-ads flag is passed to l before the ad is created, so it
                // precedes every call made in start().
                l.a(isPersonalizedAdEnable());
                ad = new IronSourceInterstitialAd((Activity) context, placementId, eventId, listener, timeoutDuration, interstitialExpireTime, appKey);
                ad.start();
            } else if (listener != null) {
                listener.onInterstitialFailed(InterstitialErrorCode.INVALID_PARAMETER);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onInterstitialFailed(InterstitialErrorCode.INVALID_PARAMETER);
            }
        }

        // Returns this in every case; results reach the caller only through the listener.
        return this;
    }

    @Override
    public boolean isSupprot() {
        // True exactly when com.ironsource.c.l can be loaded; ClassNotFoundException falls into
        // the catch and yields false.
        try {
            if (Class.forName("com.ironsource.c.l") != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void destroy() {
        // Cancels only the last ad's timeout; its destroyed flag is left untouched.
        if (ad != null) {
            ad.cancelTimeout();
        }
    }

    /**
     * A non-static inner class, so each ad keeps a reference to its adapter; one instance is
     * created per load attempt.
     */
    public class IronSourceInterstitialAd extends InterstitialAd {
        private Activity activity;
        private String placementId;
        private String appKey;
        private CustomEventInterstitialListener listener;
        private boolean timedOut;
        private long timeoutDuration;
        private Runnable timeoutRunnable;
        /**
         * Bound to the Looper of the constructing thread, where the timeout runnable later runs.
         */
        private Handler timeoutHandler = new Handler();
        /**
         * Lets show() run its SDK calls on the main thread whatever thread calls it.
         */
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        private RequestLogInfo trackingInfo;
        private boolean destroyed;

        IronSourceInterstitialAd(Activity activity, String placementId, String eventId, CustomEventInterstitialListener listener,
                                 long timeoutDuration, long interstitialExpireTime, String appKey) {
            this.activity = activity;
            this.placementId = placementId;
            this.appKey = appKey;
            this.listener = listener;
            this.timeoutDuration = timeoutDuration;
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            };
            setExpireTime(interstitialExpireTime);
            setCustomEventType(CustomEventType.IRONSOURCE_INTERSTITIAL);

            // Tracking is built only when a session id was supplied; without it reportResult
            // returns without logging.
            if (!TextUtils.isEmpty(eventId)) {
                trackingInfo = new RequestLogInfo(eventId);
                trackingInfo.placementId = this.placementId;
                trackingInfo.sourceId = CustomEventType.IRONSOURCE_INTERSTITIAL.mId;
                trackingInfo.timeout = this.timeoutDuration;
                trackingInfo.requestCount = 1;
            }
        }


        private void start() {
            // The steps run in a fixed order: request logging, arming the timeout, the SDK calls
            // with the app key, and finally registering the callback object. The timeout therefore
            // also covers the SDK calls.
            AdEventLogger.logRequest(activity.getApplicationContext(), trackingInfo);
            timeoutHandler.postDelayed(timeoutRunnable, timeoutDuration);
            l.a(activity, appKey, l.a_2.INTERSTITIAL, l.a_2.REWARDED_VIDEO);
            l.b();
            // Each start registers a new callback object bound to this ad for load results, while
            // display events are routed through InterstitialHolder.currentAd.
            l.a(new i_2() {

                @Override
                public void A() {
                    // The success path logs, cancels the timeout and stamps the load time, then
                    // clears the listener so the success is delivered once. After a timeout the
                    // listener is already null and only the log remains.
                    reportResult(1, InterstitialErrorCode.RESULT_0K);
                    cancelTimeout();
                    setTimestamp(System.currentTimeMillis());
                    if (listener != null) {
                        listener.onInterstitialLoaded(IronSourceInterstitialAd.this);
                        listener = null;
                    }
                }

                @Override
                public void a_(b_2 error) {
                    // Both error callbacks share handleError.
                    handleError(error);
                }

                @Override
                public void B() {
                    // Marks this ad as shown, but the impression goes to the ad last stored by
                    // show(), which can be a different instance.
                    setIsShown(true);
                    if (InterstitialHolder.currentAd != null) {
                        InterstitialHolder.currentAd.notifyAdImpressed(InterstitialHolder.currentAd);
                    }
                }

                @Override
                public void C() {
                    if (InterstitialHolder.currentAd != null) {
                        InterstitialHolder.currentAd.notifyAdClosed();
                    }
                }

                @Override
                public void c(b_2 error) {
                    handleError(error);
                }

                @Override
                public void D() {

                }

                @Override
                public void E() {
                    // Clicks, like closes, are sent to InterstitialHolder.currentAd and skipped
                    // while no ad has been shown.
                    if (InterstitialHolder.currentAd != null) {
                        InterstitialHolder.currentAd.notifyAdClicked(InterstitialHolder.currentAd);
                    }
                }
            });
        }

        private void handleError(b_2 supersonicError) {
            // Unlike the success path, the failure path keeps the listener afterwards.
            cancelTimeout();
            InterstitialErrorCode error;
            // IronSource error codes mapped to interstitial error codes
            switch (supersonicError.a()) {
                case 509:
                    error = InterstitialErrorCode.NETWORK_NO_FILL;
                    break;
                case 526:
                    error = InterstitialErrorCode.ERROR_CAPPED_PER_SESSION;
                    break;
                case 520:
                    error = InterstitialErrorCode.CONNECTION_ERROR;
                    break;
                case 510:
                    error = InterstitialErrorCode.SERVER_ERROR;
                    break;
                // Any code other than the four listed, for example 500, becomes UNSPECIFIED.
                default:
                    error = InterstitialErrorCode.UNSPECIFIED;
                    break;
            }
            reportResult(0, error);
            // After a timeout the listener is null, so a late failure is only logged.
            if (listener != null) {
                listener.onInterstitialFailed(error);
            }
        }

        private void cancelTimeout() {
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public boolean isReady() {
            // This is a static query on l, so the answer is not tied to this instance's placement.
            return l.c();
        }

        @Override
        public void show() {
            try {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Readiness is rechecked on the main thread, and currentAd is set before
                        // the show call so that the display callbacks find this ad.
                        if (l.c()) {
                            InterstitialHolder.currentAd = IronSourceInterstitialAd.this;
                            l.b(placementId);
                        }
                    }
                });
            } catch (Exception exception) {
            }
        }

        @Override
        public void destroy() {
            // Only marks the ad; the SDK state and any pending timeout are left in place.
            destroyed = true;
        }

        @Override
        public boolean isDestroy() {
            return destroyed;
        }

        private void onTimeout() {
            // Clearing the listener stops later load results from reaching it, while reportResult
            // still logs them with the timeout marker.
            timedOut = true;
            if (listener != null) {
                listener.onInterstitialFailed(InterstitialErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
        }


        /**
         * status is 1 for a load success and 0 for a failure. After a timeout, NETWORK_TIMEOUT is
         * logged and the real code is attached as detail.
         */
        private void reportResult(int status, InterstitialErrorCode error) {
            if (trackingInfo == null) {
                return;
            }
            if (timedOut) {
                AdEventLogger.logResult(activity.getApplicationContext(), trackingInfo, status,
                        InterstitialErrorCode.NETWORK_TIMEOUT, error.code);
            } else {
                AdEventLogger.logResult(activity.getApplicationContext(), trackingInfo, status, error, null);
            }
        }

        @Override
        public void recordClick() {
            // Click and impression logging reuse the request's tracking record with an empty
            // detail string.
            AdEventLogger.logClick(activity.getApplicationContext(), trackingInfo, "");
        }

        @Override
        public void recordImpression() {
            AdEventLogger.logImpression(activity.getApplicationContext(), trackingInfo, "");
        }
    }
}
