/*
 * Adapts the MoPub SDK to the custom-event interstitial contract. load reads the placement,
 * session, timeout and expiry from localExtras, along with the personalized-ads setting, and hands
 * them to a MopubInterstitialAd. Its start() logs the request, arms a timeout and initializes
 * MoPub if needed. It then aligns MoPub's consent state with the setting and loads, either
 * directly or from the initialization callback. The ad is also the MoPub listener: load results
 * cancel the timeout, are mapped onto InterstitialErrorCode, reach the listener and are logged,
 * while show, click and dismiss events go through the InterstitialAd notify methods.
 */
package org.galvalor.stark.interstitial.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.Map;

import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.CustomEventType;
import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.InterstitialErrorCode;
import org.galvalor.stark.interstitial.bodensee.AdEventLogger;
import org.galvalor.stark.interstitial.bodensee.model.RequestLogInfo;
import org.galvalor.stark.interstitial.common.Preconditions;

public class MopubInterstitial extends CustomEventInterstitial {
    /**
     * The last ad created by load, kept so destroy() can cancel its timeout.
     */
    private MopubInterstitialAd ad;

    @Override
    public CustomEventInterstitial load(Context context, Map<String, Object> localExtras, CustomEventInterstitialListener listener) {

        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(localExtras, "LocalExtras can not be null.");
        try {
            String placementId = (String) localExtras.get("placement_id");
            String eventId = (String) localExtras.get("session_id");
            // The (long) cast casts to Long and unboxes, so a missing or Integer-typed entry
            // throws and is reported as INVALID_PARAMETER by the catch.
            long timeoutDuration = (long) localExtras.get("timeout_duration");
            long interstitialExpireTime = (long) localExtras.get("key_interstitial_expire_time");
            // The flag is read on the adapter and carried into the ad, where start() uses it to
            // sync MoPub's consent.
            boolean personalInfoConsent = isPersonalizedAdEnable();
            if (!TextUtils.isEmpty(placementId)) {
                ad = new MopubInterstitialAd(context, placementId, eventId, listener, timeoutDuration, interstitialExpireTime, personalInfoConsent);
                ad.start();
            } else if (listener != null) {
                listener.onInterstitialFailed(InterstitialErrorCode.INVALID_PARAMETER);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onInterstitialFailed(InterstitialErrorCode.INVALID_PARAMETER);
            }
        }

        // Returns this in every case; the outcome arrives only through the listener.
        return this;
    }

    @Override
    public boolean isSupprot() {
        // True exactly when the MoPub interstitial class loads; ClassNotFoundException falls into
        // the catch and yields false.
        try {
            if (Class.forName("com.mopub.mobileads.MoPubInterstitial") != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void destroy() {
        // Cancels only the last ad's timeout; the inner ad's destroy is not called here.
        if (ad != null) {
            ad.cancelTimeout();
        }
    }

    /**
     * Represents one load attempt: it is the InterstitialAd handed to the caller and also the
     * MoPub listener for that attempt.
     */
    private static class MopubInterstitialAd extends InterstitialAd implements MoPubInterstitial.InterstitialAdListener {
        private MoPubInterstitial mopubInterstitial;
        private Context context;
        private String placementId;
        private long expireTime;
        private CustomEventInterstitialListener listener;
        private boolean timedOut;
        private long timeoutDuration;
        private Runnable timeoutRunnable;
        /**
         * Bound to the Looper of the constructing thread, where the timeout runnable later runs.
         */
        private Handler timeoutHandler = new Handler();
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        private RequestLogInfo trackingInfo;
        private boolean destroyed;
        private String sessionId;
        /**
         * Set only by a successful load that still had a listener; show() requires it as well.
         */
        private boolean ready;
        private boolean personalInfoConsent;

        MopubInterstitialAd(Context context, String adUnitId, String eventId, CustomEventInterstitialListener listener
                , long timeoutDuration, long interstitialExpireTime, boolean personalInfoConsent) {
            this.context = context;
            this.expireTime = interstitialExpireTime;
            this.placementId = adUnitId;
            this.listener = listener;
            this.timeoutDuration = timeoutDuration;
            setExpireTime(interstitialExpireTime);
            this.sessionId = eventId;
            this.personalInfoConsent = personalInfoConsent;

            setCustomEventType(CustomEventType.MOPUB_INTERSTITIAL);
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            };

            // Tracking is built only when a session id was supplied; without it reportResult logs
            // nothing.
            if (!TextUtils.isEmpty(eventId)) {
                trackingInfo = new RequestLogInfo(eventId);
                trackingInfo.placementId = adUnitId;
                trackingInfo.sourceId = CustomEventType.MOPUB_INTERSTITIAL.mId;
                trackingInfo.timeout = this.timeoutDuration;
                trackingInfo.requestCount = 1;
            }
        }


        private void start() {
            AdEventLogger.logRequest(context, trackingInfo);
            timeoutHandler.postDelayed(timeoutRunnable, timeoutDuration);
            // The placement id also serves as the ad unit for SDK initialization. initializeSdk
            // runs only while the SDK is not yet initialized, and the load then waits for its
            // completion listener.
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(placementId).build();
            // The initialization state is read once and kept, so only one of the two paths below
            // calls loadInterstitial: the initialization callback or the direct call.
            final boolean sdkInitialized = MoPub.isSdkInitialized();
            if (!sdkInitialized) {
                MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        loadInterstitial();
                    }
                });
            }

            PersonalInfoManager manager = MoPub.getPersonalInformationManager();
            // Consent changes only when MoPub's state differs from the setting. For example, with
            // the setting true and canCollectPersonalInformation() false, grantConsent() is
            // called, while matching states are left alone. On the already-initialized path this
            // happens before loading.
            if (manager.canCollectPersonalInformation() != personalInfoConsent) {
                if (personalInfoConsent) {
                    manager.grantConsent();
                } else {
                    manager.revokeConsent();
                }
            }
            if (sdkInitialized) {
                loadInterstitial();
            }
        }

        private void loadInterstitial() {
            // A destroy that happens before initialization finishes stops the deferred load from
            // creating an SDK object.
            if (destroyed) {
                return;
            }
            // A fresh MoPubInterstitial is created per load, with this ad registered as its
            // listener before load() is called.
            mopubInterstitial = new MoPubInterstitial(context, placementId);
            mopubInterstitial.setInterstitialAdListener(this);
            mopubInterstitial.load();
        }


        private void cancelTimeout() {
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public boolean isReady() {
            // Becomes false after destroy, because destroy nulls the SDK object.
            return mopubInterstitial != null && ready;
        }

        @Override
        public void show() {
            try {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both checks are repeated on the main thread because destroy may run
                        // between the post and this runnable.
                        if (mopubInterstitial != null && ready) {
                            mopubInterstitial.show();
                        }
                    }
                });
            } catch (Exception exception) {
            }
        }

        @Override
        public void destroy() {
            destroyed = true;
            // Releasing and nulling the SDK object makes isReady false and makes any queued show
            // skip.
            if (mopubInterstitial != null) {
                mopubInterstitial.destroy();
                mopubInterstitial = null;
            }
        }

        @Override
        public boolean isDestroy() {
            return destroyed;
        }

        private void onTimeout() {
            timedOut = true;
            if (listener != null) {
                listener.onInterstitialFailed(InterstitialErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
        }

        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            // The listener is told before the result is logged. ready is set only while the
            // listener remains, so a load that finishes after the timeout is logged as status 1
            // with NETWORK_TIMEOUT and never becomes ready.
            cancelTimeout();
            setTimestamp(System.currentTimeMillis());
            if (listener != null) {
                ready = true;
                listener.onInterstitialLoaded(this);
            }
            reportResult(1, InterstitialErrorCode.RESULT_0K);
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            cancelTimeout();
            // For example, NO_FILL becomes NETWORK_NO_FILL and NETWORK_INVALID_STATE becomes
            // CONNECTION_ERROR; any code not listed stays UNSPECIFIED.
            InterstitialErrorCode error = InterstitialErrorCode.UNSPECIFIED;
            if (MoPubErrorCode.NETWORK_INVALID_STATE.equals(errorCode)) {
                error = InterstitialErrorCode.CONNECTION_ERROR;
            } else if (MoPubErrorCode.NO_FILL.equals(errorCode)) {
                error = InterstitialErrorCode.NETWORK_NO_FILL;
            } else if (MoPubErrorCode.INTERNAL_ERROR.equals(errorCode)) {
                error = InterstitialErrorCode.NETWORK_INVALID_INTERNAL_STATE;
            } else if (MoPubErrorCode.SERVER_ERROR.equals(errorCode)) {
                error = InterstitialErrorCode.SERVER_ERROR;
            } else if (MoPubErrorCode.SERVER_ERROR.equals(errorCode)) {
                error = InterstitialErrorCode.SERVER_ERROR;
            }
            // After a timeout the listener is null, so a late failure is only logged.
            if (listener != null) {
                listener.onInterstitialFailed(error);
            }
            reportResult(0, error);
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {
            // The shown state is set before listeners hear of the impression.
            setIsShown(true);
            notifyAdImpressed(this);
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {
            notifyAdClicked(this);
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            notifyAdClosed();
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
