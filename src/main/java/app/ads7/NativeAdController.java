/*
 * Loads one native ad through the Google Mobile Ads AdLoader and copies its headline, body, image
 * URLs, rating, advertiser and media kind into the NativeAdBase fields. Later it builds a
 * NativeAdView that wires those values into a caller-supplied layout. The expected order is:
 * construct, optionally setStartMuted3, loadAd3, wait for NativeLoadListener.onLoaded, then
 * createView. createView dereferences nativeAd, so it needs a loaded ad. Because the load listener
 * is nulled after either outcome, it hears at most one result. Clicks, impressions, video start
 * and end and paid events go to the base class's report methods and to AdMobRevenueTracker.
 */
package app.ads7;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.imageloader.ImageLoader;
import app.admanager.AdManager;
import app.config.AdConfig2;
import app.nativead4.AdContainer;
import app.nativead4.NativeAdViewHolder;
import app.adbase.NativeAdBase;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.Objects;

public final class NativeAdController extends NativeAdBase implements NativeAd.OnNativeAdLoadedListener {

    /**
     * Receives the outcome of loadAd3; onLoaded is handed this controller itself as the
     * NativeAdBase.
     */
    public interface NativeLoadListener {
        void onLoaded(NativeAdBase nativeAd);

        void onFailed(int errorCode, String errorMsg);
    }

    public Context appContext;
    public boolean startMuted = false;
    public NativeAd nativeAd;
    /**
     * Starts as UNKNOWN and is changed only by the four-argument constructor; loadAd3 passes it
     * into the NativeAdOptions.
     */
    public int mediaAspectRatio = NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_UNKNOWN;
    /**
     * Set by createView and read by getAdChoicesView; it is null until a view has been built.
     */
    public NativeAdView adView;
    public NativeLoadListener loadListener;
    public String adUnitId;

    /**
     * Lazily filled caches for the getters below; volatile so a value written on one thread is
     * visible to readers on another.
     */
    public volatile String responseInfo;
    public volatile String responseKey;

    /**
     * Maps a ratio keyword to a NativeAdOptions constant. For example, "media_ratio_portrait"
     * gives NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT and an unrecognised word such as "wide" gives
     * UNKNOWN. A null or empty string skips the switch entirely, which also keeps the switch from
     * throwing on null.
     */
    public NativeAdController(Context context, String mediaRatio, String adUnitId, NativeLoadListener loadListener) {
        this(context, adUnitId, loadListener);
        if (!TextUtils.isEmpty(mediaRatio)) {
            switch (mediaRatio) {
                case "media_ratio_any":
                    mediaAspectRatio = NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY;
                    break;
                case "media_ratio_landscape":
                    mediaAspectRatio = NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE;
                    break;
                case "media_ratio_portrait":
                    mediaAspectRatio = NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT;
                    break;
                case "media_ratio_square":
                    mediaAspectRatio = NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_SQUARE;
                    break;
                default:
                    mediaAspectRatio = NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_UNKNOWN;
                    break;
            }
        }
    }

    public NativeAdController(Context context, String adUnitId, NativeLoadListener loadListener) {
        // Only the application context is kept, so the controller holds no Activity; every view
        // built later is created with this context.
        this.appContext = context.getApplicationContext();
        this.loadListener = loadListener;
        this.adUnitId = adUnitId;
    }

    /**
     * Returns null until an ad has loaded. After that it asks the revenue tracker for the adapter
     * name and reuses the answer, recomputing only while the cached value is null or empty.
     */
    public String getResponseInfo() {
        if (nativeAd == null) {
            return null;
        }
        if (TextUtils.isEmpty(responseInfo)) {
            responseInfo = AdMobRevenueTracker.getInstance().getAdapterName(nativeAd.getResponseInfo());
        }
        return responseInfo;
    }

    /**
     * Cached the same way as getResponseInfo, but derived from the ad unit id together with the
     * ad's response info.
     */
    public String getResponseKey() {
        if (nativeAd == null) {
            return null;
        }
        if (TextUtils.isEmpty(responseKey)) {
            responseKey = AdMobRevenueTracker.getInstance().getPlacementId(adUnitId, nativeAd.getResponseInfo());
        }
        return responseKey;
    }

    /**
     * True only when the loaded ad reports a non-empty store; buildNativeAdView uses it to show or
     * hide the call-to-action view.
     */
    public boolean hasStore() {
        return nativeAd != null && !TextUtils.isEmpty(nativeAd.getStore());
    }

    /**
     * The options are built from the current startMuted and mediaAspectRatio, so setStartMuted3
     * must run before this call to take effect. Loaded ads arrive in onNativeAdLoaded through
     * forNativeAd(this), and failures arrive in the AdListener below.
     */
    public void loadAd3(Context context) {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(startMuted)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setMediaAspectRatio(mediaAspectRatio)
                .setRequestMultipleImages(false)
                .build();

        AdLoader adLoader = new AdLoader.Builder(context.getApplicationContext(), adUnitId)
                .forNativeAd(this)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        reportClick();
                    }

                    @Override
                    public void onAdImpression() {
                        // The impression report is delayed by 500 ms on a Handler bound to the
                        // calling thread's Looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reportImpression();
                            }
                        }, 500);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (loadListener != null) {
                            loadListener.onFailed(loadAdError.getCode(), loadAdError.getMessage());
                        }
                        // Nulling the listener stops any later callback from reporting a second
                        // outcome.
                        loadListener = null;
                    }
                })
                .withNativeAdOptions(adOptions).build();

        // The HTTP timeout comes from the shared AdConfig2 settings.
        AdRequest adRequest = new AdRequest.Builder()
                .setHttpTimeoutMillis(AdConfig2.getInstance().getHttpTimeoutMillis())
                .build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Takes effect only for requests made afterwards, because loadAd3 reads the value when it
     * builds its VideoOptions.
     */
    public void setStartMuted3(boolean muted) {
        this.startMuted = muted;
    }

    @Override
    public void onNativeAdLoaded(@NonNull NativeAd nativeAd3) {
        nativeAd = nativeAd3;
        // The listener reads the nativeAd field when the event fires and reports an empty string
        // as the unit id.
        nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {
                AdMobRevenueTracker.getInstance().reportRevenue(getAdInfo(), nativeAd.getResponseInfo(), adValue, "");
            }
        });
        // Any throwable while copying fields is swallowed, so the listener below is still told of
        // success even if some fields stay unset.
        try {
            setHeadline(nativeAd.getHeadline());
            setBody(nativeAd.getBody());
            if (nativeAd.getIcon() != null && nativeAd.getIcon().getUri() != null) {
                setIconUrl(nativeAd.getIcon().getUri().toString());
            }
            // Only the first image is used, which matches setRequestMultipleImages(false) in
            // loadAd3.
            if (nativeAd.getImages().size() > 0
                    && nativeAd.getImages().get(0).getUri() != null) {
                NativeAd.Image image = nativeAd.getImages().get(0);
                setMainImageUrl(Objects.requireNonNull(image.getUri()).toString());
            }
            setCallToAction(nativeAd.getCallToAction());
            // A missing star rating defaults to 5.0.
            setStarRating(nativeAd.getStarRating() == null ? 5.0 : nativeAd.getStarRating());
            setAdvertiser(nativeAd.getAdvertiser());
            // mediaFlag "1" marks video content and "2" a static image, and bindNativeAd branches
            // on this value. If the media content is null, requireNonNull throws, the catch
            // swallows it and mediaFlag keeps its previous value.
            VideoController vc = Objects.requireNonNull(nativeAd.getMediaContent()).getVideoController();
            if (vc.hasVideoContent()) {
                mediaFlag = "1";
            } else {
                mediaFlag = "2";
            }
        } catch (Throwable ignored) {
        }
        if (loadListener != null) {
            // The listener receives this controller, which the caller later asks for a view
            // through createView.
            loadListener.onLoaded(this);
        }
        loadListener = null;
    }

    @Override
    public View createView(AdContainer container) {
        adView = buildNativeAdView(container);
        adView.setTag("container_view");
        return adView;
    }

    /**
     * Needs a loaded ad, because nativeAd and its media content are dereferenced immediately.
     */
    public NativeAdView buildNativeAdView(AdContainer container) {
        NativeAdView nativeAdView = new NativeAdView(appContext);
        VideoController videoController = Objects.requireNonNull(nativeAd.getMediaContent()).getVideoController();
        if (videoController.hasVideoContent()) {
            // Only video start and end are reported; the other overrides just call super.
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                    reportVideoEnd();
                }

                @Override
                public void onVideoMute(boolean isMuted) {
                    super.onVideoMute(isMuted);
                }

                @Override
                public void onVideoPause() {
                    super.onVideoPause();
                }

                @Override
                public void onVideoPlay() {
                    super.onVideoPlay();
                }

                @Override
                public void onVideoStart() {
                    super.onVideoStart();
                    reportVideoStart();
                }
            });
        }

        container.contentView.setTag("actual_view");

        NativeAdViewHolder nativeAdViewHolder = NativeAdViewHolder.bind(container.contentView, container);

        // The holder's root view is detached from any previous parent first, because
        // ViewGroup.addView throws if the child already has a parent.
        ViewGroup adInner = (ViewGroup) nativeAdViewHolder.rootView.getParent();
        if (adInner != null) {
            adInner.removeView(nativeAdViewHolder.rootView);
        }
        nativeAdView.addView(nativeAdViewHolder.rootView);
        // bindNativeAd registers the asset views on nativeAdView before setNativeAd attaches the
        // ad to it.
        bindNativeAd(nativeAdViewHolder, nativeAdView);
        nativeAdView.setNativeAd(nativeAd);
        // After addView the root's parent is nativeAdView, so this tags the NativeAdView itself.
        ViewGroup vg = (ViewGroup) nativeAdViewHolder.rootView.getParent();
        vg.setTag("container_view");

        // When the container asks for a call to action, the view is shown only if the ad has a
        // store and hidden otherwise; when it does not ask, the view's visibility is left as it
        // was.
        if (container.showCallToAction) {
            if (!hasStore()) {
                nativeAdViewHolder.callToActionView.setVisibility(View.GONE);
            } else {
                nativeAdViewHolder.callToActionView.setVisibility(View.VISIBLE);
            }
        }

        return nativeAdView;
    }

    /**
     * Returns the aspect ratio reported by the loaded media content, or 0.0 when there is no ad or
     * no media content.
     */
    public float getMediaAspectRatio() {
        if (nativeAd != null && nativeAd.getMediaContent() != null) {
            return nativeAd.getMediaContent().getAspectRatio();
        }
        return 0.0f;
    }

    public View getAdChoicesView() {
        return adView != null ? adView.getAdChoicesView() : null;
    }

    /**
     * Fills each view the holder provides and skips null ones, then registers every holder view on
     * the NativeAdView, null ones included.
     */
    public void bindNativeAd(@NonNull NativeAdViewHolder holder, NativeAdView adView) {
        if (holder.mediaView != null) {
            holder.mediaView.removeAllViews();
            AdMobMediaView mediaView = new AdMobMediaView(appContext);
            mediaView.setMediaRatio(getMediaAspectRatio());
            // Video ads (flag "1") bind the media view without an image target. Other ads show the
            // main image scaled with FIT_CENTER and also register that image view on the ad view.
            if ("1" == getMediaFlag()) {
                holder.mediaView.bindMedia(mediaView, holder, null);
            } else {
                mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.mediaView.bindMedia(mediaView, holder, getImageTarget());
                adView.setImageView(holder.mediaView.getMainImageView());
            }
            adView.setMediaView(mediaView);
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }
        if (holder.iconView != null) {
            // The icon drawable is used only when no icon URL was stored; in every other case the
            // stored URL is loaded through ImageLoader.
            if (TextUtils.isEmpty(getIconUrl()) && nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
                holder.iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
            } else {
                ImageLoader.with(AdManager.getAppContext()).load(getIconUrl()).into(holder.iconView);
            }
        }
        if (holder.titleView != null && !TextUtils.isEmpty(getHeadline())) {
            holder.titleView.setText(getHeadline());
        }
        if (holder.bodyView != null && !TextUtils.isEmpty(getBody())) {
            holder.bodyView.setText(getBody());
        }
        if (holder.callToActionView != null && !TextUtils.isEmpty(getCallToAction())) {
            holder.callToActionView.setText(getCallToAction());
        }
        if (holder.sponsoredView != null && !TextUtils.isEmpty(getAdvertiser())) {
            holder.sponsoredView.setText(getAdvertiser());
        }
        if (holder.extraView != null) {
            // getAdChoicesView reads the adView field, not the parameter, and createView assigns
            // that field only after buildNativeAdView returns; on a first build it is null here
            // and nothing is added.
            if (getAdChoicesView() != null) {
                holder.extraView.addView(getAdChoicesView());
            }
        }

        adView.setHeadlineView(holder.titleView);
        adView.setBodyView(holder.bodyView);
        adView.setCallToActionView(holder.callToActionView);
        adView.setAdvertiserView(holder.sponsoredView);
        adView.setIconView(holder.iconView);
    }
}
