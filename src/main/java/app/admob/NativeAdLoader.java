/*
 * Requests one AdMob native ad and adapts it into the framework's AdItemView. The constructor maps
 * a media-ratio key to an aspect option, and loadNativeAd builds the request with the mute and
 * aspect options, registering this object as the loaded listener. onNativeAdLoaded copies the ad's
 * fields into AdItemView setters, records video or image in id, and fires the callback once.
 * createView then builds a NativeAdView from a ViewBinder, fills it through populateAdView and
 * attaches the ad, so it depends on onNativeAdLoaded having run first.
 */
package app.admob;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.ads.view.AdItemView;
import app.ads.view.AdViewHolder;
import app.ads.view.ViewBinder;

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

@SuppressLint("LongLogTag")
public final class NativeAdLoader extends AdItemView  implements NativeAd.OnNativeAdLoadedListener {

    /**
     * At most one of these methods fires per loader, because listener2 is nulled after either one
     * runs.
     */
    public interface NativeAdCallback {

         void onLoaded(AdItemView view);
         void onFailed(int errorCode, String errorMsg);
    }

    public volatile NativeAd nativeAd;
    public volatile NativeAdView nativeAdView;
    /**
     * Only the application context is held; it is used to create the NativeAdView and the
     * MediaRatioView.
     */
    public Context appContext;

    public volatile NativeAdCallback listener2;

    /**
     * Read when loadNativeAd builds its video options, so it must be set before that call.
     */
    public boolean muted = false;

    public int mediaAspectType = NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_UNKNOWN;


    public NativeAdLoader(Context context, String mediaRatio, String unitId,NativeAdCallback dataCallback) {
        this(context, unitId, dataCallback);
        // An empty or null key keeps UNKNOWN. Example: "media_ratio_square" selects SQUARE, while
        // "square" falls to the default and also gives UNKNOWN.
        if (!TextUtils.isEmpty(mediaRatio)) {
            switch (mediaRatio) {
                case "media_ratio_any":
                    mediaAspectType = NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY;
                    break;
                case "media_ratio_landscape":
                    mediaAspectType = NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE;
                    break;
                case "media_ratio_portrait":
                    mediaAspectType = NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT;
                    break;
                case "media_ratio_square":
                    mediaAspectType = NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_SQUARE;
                    break;
                default:
                    mediaAspectType = NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_UNKNOWN;
            }
        }
    }

    public NativeAdLoader(Context context, String unitId,NativeAdCallback dataCallback) {
        super(unitId);
        // The unit id passed to the super constructor is read back later as identifier, which
        // loadNativeAd uses as the ad unit.
        this.appContext = context.getApplicationContext();
        this.listener2 = dataCallback;
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;
    }

    public final void loadNativeAd(Context context) {
        // Video start state follows the muted flag; the media aspect ratio comes from the configured media ratio.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(muted).build();

        // Only a single image is requested, and onNativeAdLoaded reads only the first entry of the
        // images list.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setMediaAspectRatio(mediaAspectType)
                .setRequestMultipleImages(false).build();

        new AdLoader.Builder(context.getApplicationContext(), identifier)
                .forNativeAd(this)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        // Clicks are relayed through notifyViewReady and impressions through
                        // notifyShow.
                        notifyViewReady();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (listener2 != null){
                            listener2.onFailed(loadAdError.getCode(), loadAdError.getMessage());
                        }
                        // Clearing listener2 stops any later loaded or failed event from reaching
                        // the callback.
                        listener2 = null;
                    }
                    @Override
                    public void onAdImpression() {
                        notifyShow();
                    }
                })
                .withNativeAdOptions(adOptions)
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    @Override
    public final View createView(ViewBinder binder) {
        // Cached in nativeAdView, which getAdChoicesView reads.
        nativeAdView = buildNativeAdView(binder);
        nativeAdView.setTag("container_view");
        return nativeAdView;
    }

    @Override
    public final void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
        // Stored first, because buildNativeAdView and getMediaAspectRatio both read this field.
        this.nativeAd = nativeAd;
        this.nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {

            }
        });
        try {
            // Fields go to the setters crosswise as written: headline to advertiser, body to icon
            // URL, icon URI to body, first image URI to title, advertiser to image URL.
            // populateAdView reads them back through the matching getters, so both sides must
            // change together.
            setAdvertiser(this.nativeAd.getHeadline());
            setIconUrl(this.nativeAd.getBody());

            if (this.nativeAd.getIcon() != null) {
                if (this.nativeAd.getIcon().getUri() != null) {
                    setBody(this.nativeAd.getIcon().getUri().toString());
                }
            }
            if (this.nativeAd.getImages().size() > 0) {
                if ( this.nativeAd.getImages().get(0).getUri() != null) {
                    Log.d("Shield-AdmobNativeAdapter", String.format(
                             "onNativeAdLoaded: image scale = %1$s ;",
                             nativeAd.getImages().get(0).getScale()));

                     setTitle(Objects.requireNonNull(this.nativeAd.getImages().get(0).getUri()).toString());
                }
            }
            setCallToAction( this.nativeAd.getCallToAction());
            // A missing star rating is passed as 5.
            compareRating(this.nativeAd.getStarRating() == null ? 5 : this.nativeAd.getStarRating());

            setImageUrl(this.nativeAd.getAdvertiser());

            // "1" marks video content, "2" image content
            if (Objects.requireNonNull(this.nativeAd.getMediaContent()).getVideoController().hasVideoContent()) {
                id = "1";
            } else {
                id = "2";
            }
        } catch (Throwable ignored) {
        }
        // Reached even if copying threw midway, so the callback still fires, with only the fields
        // set before the failure.
        if (listener2 != null){
            listener2.onLoaded(this);
        }
        listener2 = null;
    }

    public final NativeAdView buildNativeAdView(ViewBinder binder) {

        NativeAdView adView = new NativeAdView(appContext);
        // Requires onNativeAdLoaded to have stored an ad with media content; otherwise
        // requireNonNull throws here.
        VideoController controller = Objects.requireNonNull(nativeAd.getMediaContent()).getVideoController();
        if (controller.hasVideoContent()) {
            // Video end maps to notifyDismiss and video start maps to notifyReady. The other
            // lifecycle overrides only call super.
            controller.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                    notifyDismiss();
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
                    notifyReady();
                }
            });
        }
        binder.mediaView.setTag("actual_view");
        AdViewHolder holder = null;
        try{
            holder = AdViewHolder.bind(binder.mediaView, binder);
        } catch (ClassCastException e){
            //ignored
        }
        // The root view is detached from any earlier parent first, because Android throws
        // IllegalStateException when a view that already has a parent is added to another.
        ViewGroup g = (ViewGroup) holder.rootView.getParent();
        if (g != null){
            g.removeView(holder.rootView);
        }
        adView.addView(holder.rootView);
        // The views are filled and registered on adView before setNativeAd attaches the ad to it.
        populateAdView(holder, adView);
        adView.setNativeAd(nativeAd);
        ((ViewGroup)holder.rootView.getParent()).setTag("container_view");
        return adView;
    }

    /**
     * Populates a {@link NativeAdView} object with data from a given
     * {@link NativeAd}.
     *
     * @param holder the views to be filled
     * @param adView the native ad view the filled views are registered with
     */
    public final void populateAdView(@NonNull AdViewHolder holder, NativeAdView adView) {

        // 主视图处理
        if (holder.mediaFrame != null){
            // Each build clears the frame and makes a new MediaRatioView. Its ratio comes from the
            // ad's media content, and a 0 ratio becomes 16:9.
            holder.mediaFrame.removeAllViews();
            MediaRatioView mediaRatioView = new MediaRatioView(appContext);
            mediaRatioView.setMediaRatio(getMediaAspectRatio());
            // Video ads get the media view with no image. Image ads get a FIT_CENTER image from
            // getTitle2, and the icon view is registered as the ad's image view.
            if ("1" == getId()) {
                holder.setMainMedia(mediaRatioView,null);
            } else {
                mediaRatioView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.setMainMedia(mediaRatioView, getTitle2());
                adView.setImageView(holder.iconView);
            }
            adView.setMediaView(mediaRatioView);
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        }
        if (holder.adChoicesContainer != null || holder.mainImageView != null) {
            // The icon drawable is used only when the icon URI string (stored via setBody) is
            // empty and a drawable exists; otherwise that URI string is passed to setMainUrl.
            if (TextUtils.isEmpty(getBody()) && nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
                holder.setMainDrawable(nativeAd.getIcon().getDrawable());
            } else {
                holder.setMainUrl(getBody());
            }
        }
        // Text is set only for non-empty values, so an empty field leaves the layout's existing
        // text in place.
        if (holder.titleView != null && !TextUtils.isEmpty(getAdvertiser())){
             holder.titleView.setText(getAdvertiser());
        }
        if (holder.bodyView != null && !TextUtils.isEmpty(getIconUrl())){
             holder.bodyView.setText(getIconUrl());
        }
        if (holder.priceView != null && !TextUtils.isEmpty(getCallToAction())){
             holder.priceView.setText(getCallToAction());
        }
        if (holder.callToActionView != null && !TextUtils.isEmpty(getImageUrl2())){
             holder.callToActionView.setText(getImageUrl2());
        }

        if (holder.mediaContainer != null && getAdChoicesView() != null){
             holder.mediaContainer.addView(getAdChoicesView());
        }

         // These views are registered with adView even when null, following the same crosswise
         // mapping as the setters in onNativeAdLoaded.
         adView.setHeadlineView(holder.titleView);
         adView.setBodyView(holder.bodyView);
         adView.setCallToActionView(holder.priceView);
         adView.setAdvertiserView(holder.callToActionView);
         adView.setIconView(holder.adChoicesContainer);

    }

    /**
     * 可能为null
     */
    public final View getAdChoicesView() {
        // nativeAdView is assigned only after buildNativeAdView returns. During the first
        // createView this therefore returns null, and populateAdView adds no AdChoices view.
        if (nativeAdView != null){
            return nativeAdView.getAdChoicesView();
        }
        return null;
    }

    /**
     * 获取当前原生广告的媒体宽高比
     */
    public final float getMediaAspectRatio() {
        // Returns 0 when there is no ad or no media content; setMediaRatio turns that 0 into 16:9.
        if (nativeAd != null && nativeAd.getMediaContent() != null) {
            return nativeAd.getMediaContent().getAspectRatio();
        }
        return 0;
    }
}
