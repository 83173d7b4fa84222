/*
 * Loads an AppLovin banner through the AppLovin SDK and wraps it as a static native ad, so the
 * native-ad pipeline can place, track and report it. loadBanner reads the request parameters,
 * weight and expiry from localExtras, builds an AppLovinBannerAd and starts its request. The inner
 * class owns the AppLovinAdView, a Handler-based timeout and the caller's listener. Success,
 * failure and timeout each notify the listener and then null it, so the listener hears at most
 * once. After loading, prepare moves the banner view into the holder's ad-choice FrameLayout and
 * registers it for impression tracking; destroy tears down the view and any pending timeout.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.bodensee.EventReporter;
import org.galvalor.stark.bodensee.RequestLogger;
import org.galvalor.stark.bodensee.events.ClickEvent;
import org.galvalor.stark.bodensee.events.ImpressionEvent;
import org.galvalor.stark.bodensee.events.LoadEvent;
import org.galvalor.stark.nativeads.CustomEventNative;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeClickHandler;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.NativeRequestParameter;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;
import org.galvalor.stark.nativeads.impression.ImpressionTracker;

public class ApplovinBanner extends CustomEventNative {

    private static final String TAG = "Stark.ApplovinBanner";

    /**
     * Holds the ad built by the latest loadBanner call; destroy forwards to it and does nothing
     * while it is still null.
     */
    private AppLovinBannerAd bannerAd;

    @Override
    protected CustomEventNative loadNativeAd(
            @NonNull final Context context,
            @NonNull final CustomEventNativeListener customEventNativeListener,
            @NonNull final Map<String, Object> localExtras,
            @NonNull final Map<String, String> serverExtras) {
        // Returns this same adapter instance whether or not a request was started.
        return loadBanner(context, customEventNativeListener, localExtras, serverExtras);
    }

    protected ApplovinBanner loadBanner(
            @NonNull final Context context,
            @NonNull final CustomEventNativeListener customEventNativeListener,
            @NonNull final Map<String, Object> localExtras,
            @NonNull final Map<String, String> serverExtras) {

        // Without the request-parameter entry nothing is requested: the listener is told
        // UNSPECIFIED right away and the adapter is still returned.
        if (localExtras.containsKey("request_paramters")) {

            // Initialises the AppLovin SDK before any ad view is built.
            AppLovinSdk.initializeSdk(context);
            final NativeRequestParameter RequestParameter = (NativeRequestParameter)(localExtras.get("request_paramters"));
            // Both entries must be present as Float and Long values, because these casts unbox
            // directly and throw otherwise.
            float weight = (float) localExtras.get("network_weight");
            long expireTime = (long) localExtras.get("key_native_expire_time");
            bannerAd = new AppLovinBannerAd(context, RequestParameter, weight, expireTime, customEventNativeListener);
            // The consent flag comes from the base class and is applied inside requestAd.
            bannerAd.requestAd(isPersonalizedAdEnable());
        } else {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
        }
        return this;
    }

    @Override
    protected void destroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    protected boolean isSupport() {
        boolean APPLOVIN_BANNER_SUPPORT = true;
        try {
            // Class.forName throws ClassNotFoundException when the AppLovin SDK is absent, and the
            // catch turns that into false.
            Class applovinbannerClass = Class.forName("com.applovin.adview.AppLovinAdView");
            Log.d(TAG, "AppLovinBanner support class" + applovinbannerClass);

            if (applovinbannerClass == null) {
                APPLOVIN_BANNER_SUPPORT = false;
            }
        } catch (Exception e) {
            APPLOVIN_BANNER_SUPPORT = false;
            Log.e(TAG, "AppLovinBanner not support", e);
        }
        return APPLOVIN_BANNER_SUPPORT;
    }

    /**
     * One banner request and its view, exposed as a StaticNativeAd whose isBannerType is true.
     */
    static class AppLovinBannerAd extends StaticNativeAd {
        private static final String TAG = "Stark.AppLovin.BannerAd";

        /**
         * Set by destroy and cleared by requestAd; the failure callback and the timeout check it,
         * so they do nothing after teardown.
         */
        private boolean destroyed;
        private AppLovinAdView adView;

        @NonNull private Context context;
        @NonNull private String adZoneId;
        @NonNull private NativeRequestParameter requestParameter;
        @NonNull private CustomEventNativeListener listener;

        private StaticNativeViewHolder viewHolder;
        private ViewGroup adChoiceContainer;
        private ImpressionTracker impressionTracker;
        private NativeClickHandler clickHandler;
        /**
         * The 15000 ms default is replaced in the constructor by the request's own timeout.
         */
        @NonNull private long mTimeoutDuration = 15000;
        /**
         * Built with no Looper argument, so it binds to the looper of the thread that constructs
         * the ad. Its messages are dropped on success, on failure and on destroy.
         */
        private Handler handler = new Handler();
        /**
         * Once set, it stays true, and every later load result is recorded as NETWORK_TIMEOUT,
         * with the real code kept as the third-party code.
         */
        private boolean timedOut;

        AppLovinBannerAd(@NonNull final Context context,
                @NonNull final NativeRequestParameter RequestParameter,
                @NonNull final float weight,
                @NonNull final long impressionMinTimeViewable,
                @NonNull final CustomEventNativeListener customEventNativeListener) {
            // Keeps the application context, so the ad does not hold on to a caller's Activity.
            this.context = context.getApplicationContext();
            requestParameter = RequestParameter;
            adZoneId = RequestParameter.placementId;

            mTimeoutDuration = RequestParameter.timeout;

            listener = customEventNativeListener;
            clickHandler = new NativeClickHandler(this.context);
            setWeight(weight);
            setExpireTime(impressionMinTimeViewable);
        }

        @Override
        public void destroy() {
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            if (adChoiceContainer != null) {
                adChoiceContainer.removeAllViews();
                adChoiceContainer = null;
            }
            // Drops the pending timeout so it cannot fire after teardown.
            handler.removeCallbacksAndMessages(null);
            destroyed = true;
            // With the listener cleared, no later callback reaches the caller.
            listener = null;
        }

        public void requestAd(boolean isPersonalizedAdEnable) {
            Log.i(TAG, "load: ");
            RequestLogger.logRequest(context, requestParameter, CustomEventType.APPLOVIN_BANNER_MB.mId);

            // Consent is pushed to the SDK before the view is built and the load starts.
            AppLovinPrivacySettings.setHasUserConsent(isPersonalizedAdEnable, context);
            Log.d(TAG, "isPersonalizedAdEnable = "+isPersonalizedAdEnable);

            adView = new AppLovinAdView(AppLovinAdSize.BANNER, adZoneId, context);
            // Listeners are attached before loadNextAd, so no callback from this load is missed.
            attachListeners(adView);
            adView.loadNextAd();

            destroyed = false;
            // The timeout is scheduled last, so mTimeoutDuration counts from after the load call.
            scheduleTimeout();
        }

        void attachListeners(AppLovinAdView adView) {
            adView.setAdLoadListener(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(final AppLovinAd ad) {
                    // The loaded ad is this same object, handed over as a one-element list.
                    final ArrayList nativeAds = new ArrayList<>();
                    setCustomEventType(CustomEventType.APPLOVIN_BANNER_MB);
                    setTimestamp(System.currentTimeMillis());
                    setRequestParameter(requestParameter);
                    nativeAds.add(AppLovinBannerAd.this);
                    Log.d(TAG, "adReceived ");
                    // If the timeout has already fired, recordError reports NETWORK_TIMEOUT here
                    // and keeps RESULT_0K's code as the third-party code.
                    recordError(0, NativeErrorCode.RESULT_0K);
                    if (listener != null) {
                        listener.onNativeAdLoaded(nativeAds);
                        listener = null;
                    }
                    // Cancels the pending timeout. The listener is cleared here, as in the
                    // failure paths.
                    handler.removeCallbacksAndMessages(null);
                }

                @Override
                public void failedToReceiveAd(final int errorCode) {
                    // A failure after destroy is ignored entirely, including reporting.
                    if (destroyed) return;
                    handler.removeCallbacksAndMessages(null);
                    NativeErrorCode errorCodeReason;
                    // Maps AppLovin's numeric codes onto the shared enum. For example, 204 becomes
                    // NETWORK_NO_FILL, and any unlisted code such as -1 becomes UNSPECIFIED.
                    switch (errorCode) {
                        case 204:
                            errorCodeReason = NativeErrorCode.NETWORK_NO_FILL;
                            break;
                        case -400:
                            errorCodeReason = NativeErrorCode.CONNECTION_ERROR;
                            break;
                        case -103:
                            errorCodeReason = NativeErrorCode.NETWORK_INVALID_REQUEST;
                            break;
                        case -500:
                            errorCodeReason = NativeErrorCode.NETWORK_TIMEOUT;
                            break;
                        default:
                            errorCodeReason = NativeErrorCode.UNSPECIFIED;
                    }
                    Log.d(TAG, "failedToReceiveAd ==" + errorCodeReason.toString() + " " + errorCode);
                    // The failure is reported even when the listener is already gone, for example
                    // after a timeout.
                    recordError(0, errorCodeReason);
                    if (listener != null) {
                        listener.onNativeAdFailed(errorCodeReason);
                        listener = null;
                    }
                }
            });

            // Listen for ad display and hide events
            adView.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(final AppLovinAd appLovinAd) {
                    Log.d(TAG, "Banner Displayed");
                }

                @Override
                public void adHidden(final AppLovinAd appLovinAd) {
                    Log.d(TAG, "Banner Hidden");
                }
            });

            // Listen for ad click events
            adView.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(final AppLovinAd appLovinAd) {
                    Log.d(TAG, "Banner Clicked");
                    // Clicks are taken from the SDK's own banner view, not from clickHandler.
                    notifyAdClicked();
                }
            });
        };

        private void scheduleTimeout() {
            // Clears any earlier timeout first, so repeated requestAd calls leave only one
            // pending.
            handler.removeCallbacksAndMessages(null);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "onTimeout");
                    // After destroy the runnable does nothing, not even setting timedOut.
                    if (destroyed) return;
                    timedOut = true;
                    if (listener != null) {
                        listener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                        listener = null;
                    }
                }
            };
            // The delay is in milliseconds.
            handler.postDelayed(runnable, mTimeoutDuration);
            Log.d(TAG, "mTimeoutDuration = " + mTimeoutDuration);
        }

        /**
         * pType is passed through as the load type, and both callers here pass 0. Every event from
         * this adapter is tagged with ad type "2".
         */
        private void recordError(int pType, NativeErrorCode errorCode) {
            String thirdErrorCode = null;
            // Example: a no-fill arriving after the timeout is reported as NETWORK_TIMEOUT, with
            // NETWORK_NO_FILL's code as thirdErrorCode.
            if (timedOut) {
                thirdErrorCode = errorCode.code;
                errorCode = NativeErrorCode.NETWORK_TIMEOUT;
            }
            EventReporter.report(context,
                    new LoadEvent(getTrackKey()).setLoadResult(requestParameter, CustomEventType.APPLOVIN_BANNER_MB.mId, errorCode, thirdErrorCode)
                            .setLoadType(pType).setAdType("2"));
        }

        @Override
        public void recordImpression(@NonNull final View view) {
            // Notifies the base class first, then sends the impression event.
            notifyAdImpressed();
            EventReporter.report(context,
                    new ImpressionEvent(getTrackKey()).setAdInfo(requestParameter, CustomEventType.APPLOVIN_BANNER_MB.mId, "")
                            .setAdType("2"));
        }

        @Override
        public void recordClick() {
            EventReporter.report(context,
                    new ClickEvent(getTrackKey()).setAdInfo(requestParameter, "", CustomEventType.APPLOVIN_BANNER_MB.mId)
                            .setAdType("2"));
        }

        @Override
        public void prepare(@NonNull final StaticNativeViewHolder staticNativeViewHolder) {
            Log.d(TAG, "prepare: ");
            try {
                // Removes click listeners from the main view, since clicks come from the banner
                // view itself.
                if (clickHandler != null && staticNativeViewHolder.mainView != null) {
                    clickHandler.clearOnClickListener(staticNativeViewHolder.mainView);
                }
                viewHolder = staticNativeViewHolder;
                // Only a FrameLayout ad-choice container receives the banner. Otherwise the view
                // is not placed, but impression tracking is still set up below.
                if (viewHolder.adChoiceViewGroup != null && viewHolder.adChoiceViewGroup instanceof FrameLayout) {
                    adChoiceContainer = viewHolder.adChoiceViewGroup;
                    adChoiceContainer.removeAllViews();
                    if (adChoiceContainer.getChildCount() == 0) {
                        try {
                            if (adView != null) {
                                // A view can have only one parent and addView throws otherwise, so
                                // the banner is detached from an earlier container first. This
                                // empties that container of all its children.
                                ViewGroup adParentView = (ViewGroup) adView.getParent();
                                if (adParentView != null) {
                                    adParentView.removeAllViews();
                                }
                                adChoiceContainer.addView(adView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The tracker is created once, from the first prepared main view, and later
                // prepares reuse it.
                if (impressionTracker == null) {
                    impressionTracker = new ImpressionTracker(viewHolder.mainView);
                }
                if (viewHolder.adChoiceViewGroup != null) {
                    // Tracks the ad-choice container rather than the main view, and calls back
                    // into this ad.
                    impressionTracker.addView(viewHolder.adChoiceViewGroup, this);
                }
            } catch (Exception e) {
                Log.e(TAG, "prepare error", e);
            }
        }

        @Override
        public void prepare(@NonNull final StaticNativeViewHolder staticNativeViewHolder, List<View> nativeAdviews) {
            // The extra views are ignored; only the holder is used.
            prepare(staticNativeViewHolder);
        }

        @Override
        public void clear(@NonNull final View view) {
            viewHolder = null;
            // A ViewGroup argument is emptied; otherwise the remembered ad-choice container is
            // emptied instead.
            if (view != null && view instanceof ViewGroup) {
                ((ViewGroup) view).removeAllViews();
            } else {
                if (adChoiceContainer != null && adChoiceContainer instanceof ViewGroup) {
                    ((ViewGroup) adChoiceContainer).removeAllViews();
                }
            }
        }

        @Override
        public boolean isBannerType() {
            // Marks this ad as a banner for the rendering side.
            return true;
        }
    }
}
