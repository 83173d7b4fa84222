/*
 * Requests one Ad Manager native ad and turns it into an AdItemView. loadNativeAd builds the video
 * and media-ratio options and a loader that passes this object as the native-ad listener, so
 * success lands in onNativeAdLoaded. That method keeps the ad, copies its assets into inherited
 * setters, marks it as video or not, and reports once to listener3 before clearing it. createView
 * may only run after that load, because createNativeAdView and populateAdView read nativeAd to
 * wrap the binder's layout in a NativeAdView and register each asset view. Video, click and
 * impression events are forwarded to inherited notify methods.
 */
package app.ads4;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.ads.view.AdItemView;
import app.ads.view.AdViewHolder;
import app.ads.view.ViewBinder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.Objects;

/**
 * Implements the SDK's native-ad listener itself, which is why loadNativeAd can pass this to
 * forNativeAd.
 */
public final class GamNativeAd extends app.ads.view.AdItemView implements NativeAd.OnNativeAdLoadedListener {

    /**
     * Receives at most one load result, because onNativeAdLoaded and the load-failure handler both
     * set it to null after notifying.
     */
    public volatile Listener listener3;

    public volatile String adUnitId;
    /**
     * Holds the application context taken in the constructor, and views are built with it rather
     * than with an activity.
     */
    public Context context;

    /**
     * Read only when loadNativeAd builds VideoOptions, so changing it after a load has started
     * does not affect that load.
     */
    public boolean startMuted = false;

    /**
     * Stays UNKNOWN unless the four-argument constructor receives one of the four keys below.
     */
    public int mediaAspectRatio = NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_UNKNOWN;

    private static final String MEDIA_RATIO_ANY = "media_ratio_any";
    private static final String MEDIA_RATIO_LANDSCAPE = "media_ratio_landscape";
    private static final String MEDIA_RATIO_PORTRAIT = "media_ratio_portrait";
    public static final String MEDIA_RATIO_SQUARE = "media_ratio_square";

    /**
     * Null until onNativeAdLoaded runs; createNativeAdView and populateAdView dereference it, so
     * views can be built only after a successful load.
     */
    public volatile NativeAd nativeAd;
    /**
     * Assigned by createView after createNativeAdView returns, and read by getAdChoicesView.
     */
    public volatile NativeAdView adView;


    public interface Listener {
        void onLoaded(AdItemView adItemView);
        void onError(int code, String error);
    }


    /**
     * Runs the three-argument constructor first, then maps the key. For example,
     * "media_ratio_portrait" selects the portrait option and an unrecognised string selects
     * UNKNOWN. A null or empty string skips the switch and leaves the default UNKNOWN.
     */
    public GamNativeAd(Context context, String mediaRatio, String adUnitId, Listener listener3) {
        this(context, adUnitId, listener3);
        if (!TextUtils.isEmpty(mediaRatio)) {

            switch (mediaRatio) {
                case MEDIA_RATIO_ANY:
                    mediaAspectRatio = NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY;
                    break;
                case MEDIA_RATIO_LANDSCAPE:
                    mediaAspectRatio = NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE;
                    break;
                case MEDIA_RATIO_PORTRAIT:
                    mediaAspectRatio = NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT;
                    break;
                case MEDIA_RATIO_SQUARE:
                    mediaAspectRatio = NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_SQUARE;
                    break;
                default:
                    mediaAspectRatio = NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_UNKNOWN;
                    break;
            }
        }
    }


    /**
     * context must be non-null because its application context is taken at once; adUnitId goes to
     * the superclass and is also kept for the loader.
     */
    public GamNativeAd(Context context, String adUnitId,Listener listener3) {
        super(adUnitId);
        this.context = context.getApplicationContext();
        this.listener3 = listener3;
        this.adUnitId = adUnitId;
    }

    public static Listener getListener(GamNativeAd ad) {
        return ad.listener3;
    }

    /**
     * Returns the listener it stored, so a caller can assign it and use it in one expression.
     */
    public static Listener setListener(GamNativeAd ad, Listener listener) {
        ad.listener3 = listener;
        return listener;
    }



    /**
     * The returned view is the NativeAdView itself, tagged "container_view" and kept in adView.
     */
    @Override
    public final View createView(ViewBinder viewBinder) {
        adView = createNativeAdView(viewBinder);
        adView.setTag("container_view");
        return adView;
    }

    /**
     * Requires a loaded nativeAd with media content, since requireNonNull throws
     * NullPointerException when getMediaContent returns null.
     */
    public final NativeAdView createNativeAdView(ViewBinder viewBinder) {

        NativeAdView adView = new NativeAdView(context);

        VideoController vc = Objects.requireNonNull(nativeAd.getMediaContent()).getVideoController();

        // Callbacks are set only for video ads: video start maps to notifyReady and video end to
        // notifyDismiss, while play, pause and mute are ignored.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                    notifyDismiss();
                }

                @Override
                public void onVideoPlay() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoStart() {
                   notifyReady();
                }

                @Override
                public void onVideoMute(boolean isMuted) {

                }
            });
        }

        viewBinder.mediaView.setTag("actual_view");
        AdViewHolder adViewHolder = null;
        try {
            adViewHolder = AdViewHolder.bind(viewBinder.mediaView, viewBinder);
        } catch (ClassCastException e) {
            // adViewHolder stays null
        }

        // A view can have only one parent, so the bound root is detached from any earlier parent
        // before addView, which would otherwise throw IllegalStateException.
        ViewGroup actualView = (ViewGroup) adViewHolder.rootView.getParent();
        if(actualView != null) {
            actualView.removeView(adViewHolder.rootView);
        }
        adView.addView(adViewHolder.rootView);

        // Set other ad assets.
        populateAdView(adViewHolder, adView);

        // The ad is attached after populateAdView has registered every asset view, so the SDK sees
        // the finished registration.
        adView.setNativeAd(nativeAd);

        // After addView the root's parent is the NativeAdView, so this sets the same
        // "container_view" tag that createView also sets.
        ViewGroup containerView = (ViewGroup) adViewHolder.rootView.getParent();
        containerView.setTag("container_view");

        return adView;
    }

    /**
     * Fills the holder's views from the inherited getters and registers them on adView. Each text
     * is set only when both the view and its value are non-empty; otherwise the layout keeps its
     * own text.
     */
    public final void populateAdView(@NonNull AdViewHolder adViewHolder, NativeAdView adView) {

        FrameLayout frame = adViewHolder.mediaFrame;

        // The media frame is cleared of earlier children and gets a fresh AspectRatioMediaView,
        // whose ratio comes from getMediaAspectRatio and is 0 when there is no media content.
        if (frame != null) {
            frame.removeAllViews();
            AspectRatioMediaView mediaView = new AspectRatioMediaView(context);
            mediaView.setMediaRatio(getMediaAspectRatio());
            adViewHolder.setMainMedia(mediaView, getTitle2());
            adView.setImageView(adViewHolder.iconView);
            adView.setMediaView(mediaView);
        }

        /*
            bind other assets to the adView
        */
        if(adViewHolder.adChoicesContainer != null || adViewHolder.mainImageView != null) {
            // onNativeAdLoaded passes the icon URI to setBody. So when that value is empty and the
            // icon has a drawable, the drawable is shown directly; otherwise the body string is
            // handed over as the URL.
            if(TextUtils.isEmpty(getBody()) && (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null)) {
                adViewHolder.setMainDrawable(nativeAd.getIcon().getDrawable());
            }else {
                adViewHolder.setMainUrl(getBody());
            }
        }

        if(adViewHolder.titleView != null && !TextUtils.isEmpty(getAdvertiser())) {
            adViewHolder.titleView.setText(getAdvertiser());
        }

        if(adViewHolder.bodyView != null && !TextUtils.isEmpty(getIconUrl())) {
            adViewHolder.bodyView.setText(getIconUrl());
        }

        if(adViewHolder.priceView != null && !TextUtils.isEmpty(getCallToAction())) {
            adViewHolder.priceView.setText(getCallToAction());
        }

        if(adViewHolder.callToActionView != null && !TextUtils.isEmpty(getImageUrl2())) {
            adViewHolder.callToActionView.setText(getImageUrl2());
        }

        // add adchoiceview to main container
        if(adViewHolder.mediaContainer != null && getAdChoicesView() != null) {
            adViewHolder.mediaContainer.addView(getAdChoicesView());
        }

        // The registration pairs are fixed: titleView is the headline, bodyView the body,
        // priceView the call to action, callToActionView the advertiser and adChoicesContainer the
        // icon. These calls run even when the holder's view is null.
        adView.setHeadlineView(adViewHolder.titleView);
        adView.setBodyView(adViewHolder.bodyView);
        adView.setCallToActionView(adViewHolder.priceView);
        adView.setAdvertiserView(adViewHolder.callToActionView);
        adView.setIconView(adViewHolder.adChoicesContainer);

    }

    /**
     * Stores the ad first so that later getters and createView can reach it, then copies the
     * assets and notifies.
     */
    @Override
    public final void onNativeAdLoaded(@NonNull NativeAd nativeAd) {

        this.nativeAd = nativeAd;

        // The paid-event listener is empty, so revenue events are received and dropped.
        this.nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {

            }
        });

        // Any Throwable raised while copying assets is swallowed so that the listener is still
        // notified; id may then keep its earlier value.
        try {
            setAdvertiser(this.nativeAd.getHeadline());
            setIconUrl(this.nativeAd.getBody());
            if(this.nativeAd.getIcon() != null && this.nativeAd.getIcon().getUri() != null)
                setBody(this.nativeAd.getIcon().getUri().toString());
            // Only the first image is read, and loadNativeAd requests a single image.
            if(this.nativeAd.getImages().size() > 0 && this.nativeAd.getImages().get(0).getUri() != null) {
                Log.d("Shield-GamNativeAd", String.format("onNativeAdLoaded: image scale = %1$s ;" , this.nativeAd.getImages().get(0).getScale()));
                setTitle(this.nativeAd.getImages()
                        .get(0).getUri().toString());
            }
            setCallToAction(this.nativeAd.getCallToAction());
            // A missing star rating is passed to compareRating as 5.
            compareRating(this.nativeAd.getStarRating() == null? 5 : this.nativeAd.getStarRating());
            setImageUrl(this.nativeAd.getAdvertiser());

            // id "1" marks a video ad and "2" any other ad.
            if (Objects.requireNonNull(nativeAd.getMediaContent()).getVideoController().hasVideoContent()) {
                id = "1"; // video format nativeAd
            } else {
                id = "2"; // non-video nativeAd
            }
        }catch (Throwable throwable) {
        }


        // Notifies once and then clears listener3, so any later load result is not relayed.
        if(this.listener3 != null) {
            listener3.onLoaded(this);
        }

        listener3 = null;
    }



    /**
     * Returns the SDK's media aspect ratio, or 0 when no ad or no media content is held.
     */
    public final float getMediaAspectRatio() {
        if (nativeAd != null && nativeAd.getMediaContent() != null) {
            return nativeAd.getMediaContent().getAspectRatio();
        }
        return 0;
    }

    /**
     * Returns null until createView has stored adView.
     */
    public final View getAdChoicesView() {
        if(this.adView != null) {
            return this.adView.getAdChoicesView();
        }
        return null;
    }



    /**
     * Each call builds a new loader and sends a fresh request. A failure relays the SDK code and
     * message once and clears the listener; a click calls notifyViewReady and an impression calls
     * notifyShow.
     */
    public final void loadNativeAd(Context context) {
        VideoOptions videoOptions =
                new VideoOptions.Builder()
                        .setStartMuted(startMuted)
                        .build();

        NativeAdOptions adOptions =
                new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .setMediaAspectRatio(mediaAspectRatio)
                        .setRequestMultipleImages(false)
                        .build();

        AdListener listener = new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if(getListener(GamNativeAd.this) != null) {
                    getListener(GamNativeAd.this).onError(loadAdError.getCode(), loadAdError.getMessage());
                }
                setListener(GamNativeAd.this, null);
            }

            @Override
            public void onAdClicked() {
                notifyViewReady();
            }

            @Override
            public void onAdImpression() {
                notifyShow();
            }
        };

        // forNativeAd(this) routes a loaded ad to onNativeAdLoaded.
        AdLoader adLoader =
                new AdLoader.Builder(context, adUnitId)
                        .forNativeAd(this)
                        .withAdListener(listener)
                        .withNativeAdOptions(adOptions)
                        .build();

        AdManagerAdRequest request = new AdManagerAdRequest.Builder().build();

        adLoader.loadAd(request);
    }



    /**
     * Must be called before loadNativeAd to affect that request.
     */
    public final void setStartMuted2(boolean startMuted) {
        this.startMuted = startMuted;
    }
}
