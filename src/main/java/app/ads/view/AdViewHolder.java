/*
 * Looks up a native ad layout's subviews by the ids in a ViewBinder and places media into them.
 * bind fills the view fields once. The media setters then put content into either the ad choices
 * container or the media frame, creating an ImageView on first use when none was bound. Images
 * from URLs are fetched through ImageLoader or UrlImageView; drawables are set directly.
 */
package app.ads.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.imageloader.ImageLoader;
import app.initsdk.AdsManager;

public final class AdViewHolder {

    public View rootView = null;

    public TextView titleView = null;
    public TextView bodyView = null;
    public TextView callToActionView = null;
    public TextView priceView = null;
    public TextView advertiserView = null;
    public ImageView iconView = null;

    public ViewGroup mediaContainer = null;

    public FrameLayout mediaFrame = null;
    public ImageView mainImageView = null;

    public FrameLayout adChoicesContainer = null;

    /**
     * Each field is null when its binder id finds no view under the root. Later methods check
     * adChoicesContainer and mediaFrame for null before using them.
     */
    public static AdViewHolder bind(View view, ViewBinder config) {
        AdViewHolder holder = new AdViewHolder();
        holder.rootView = view;
        holder.titleView = view.findViewById(config.titleId);
        holder.bodyView = view.findViewById(config.bodyId);
        holder.callToActionView = view.findViewById(config.callToActionId);

        holder.advertiserView = view.findViewById(config.advertiserId);
        holder.priceView = view.findViewById(config.priceId);
        holder.iconView = view.findViewById(config.iconId);
        holder.mediaContainer = view.findViewById(config.mediaContainerId);
        String tagText = config.tagText;
        holder.mediaFrame = view.findViewById(config.mediaFrameId);
        holder.mainImageView = view.findViewById(config.mainImageId);
        holder.adChoicesContainer = view.findViewById(config.adChoicesContainerId);
        return holder;
    }

    /**
     * Shows the drawable in the holder's own main image view.
     */
    public final void setMainDrawable(Drawable drawable) {
        setMediaDrawable(null, drawable);
    }

    /**
     * Handles three cases. With no adChoicesContainer, the drawable goes onto the field
     * mainImageView, which is created on first use. With a container but no view passed, the
     * container is cleared, the field view is attached and it gets the drawable. With a view
     * passed, the container shows only that view, filling it, and the drawable is not applied.
     */
    public final void setMediaDrawable(View mainImageView, Drawable drawable) {
        if (adChoicesContainer == null) {
            if (this.mainImageView == null) {
                this.mainImageView = new ImageView(AdsManager.getContext());
                this.mainImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            this.mainImageView.setImageDrawable(drawable);
        }
        else {
            // The parameter shadows the field; this.mainImageView is the holder's own view.
            if (mainImageView == null) {
                ViewGroup.LayoutParams params = adChoicesContainer.getLayoutParams();
                ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(params.width, params.height);
                if (params.width == 0) {
                    wrapParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (params.height == 0) {
                    wrapParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                // Clearing first detaches the field view if it was already inside this container,
                // so the getParent check below re-adds it. A view parented elsewhere stays where
                // it is.
                adChoicesContainer.removeAllViews();

                if (this.mainImageView == null) {
                    this.mainImageView = new ImageView(AdsManager.getContext());
                    this.mainImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                if (this.mainImageView.getParent() == null) {
                    adChoicesContainer.addView(this.mainImageView);
                }

                this.mainImageView.setImageDrawable(drawable);
            }
            else {
                adChoicesContainer.removeAllViews();
                mainImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                adChoicesContainer.addView(mainImageView);
            }
        }
    }

    /**
     * Follows the same three cases as setMediaDrawable, but ImageLoader fetches the image from url
     * into the field view. When a view is passed, that view is shown instead and url is not used.
     */
    public final void setMediaUrl(View imageView, String url) {
        if (adChoicesContainer == null) {
            if (mainImageView == null) {
                mainImageView = new ImageView(AdsManager.getContext());
                mainImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            ImageLoader.
                    with(AdsManager.getContext()).
                    load(url).
                    into(mainImageView);
        }
        else {
            if (imageView == null) {
                ViewGroup.LayoutParams params = adChoicesContainer.getLayoutParams();
                ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(params.width, params.height);
                if (params.width == 0) {
                    wrapParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (params.height == 0) {
                    wrapParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                adChoicesContainer.removeAllViews();

                if (mainImageView == null) {
                    mainImageView = new ImageView(AdsManager.getContext());
                    mainImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                if (mainImageView.getParent() == null) {
                    adChoicesContainer.addView(mainImageView);
                }

                ImageLoader.
                        with(AdsManager.getContext()).
                        load(url).
                        into(mainImageView);
            }
            else {
                adChoicesContainer.removeAllViews();
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                adChoicesContainer.addView(imageView);
            }
        }
    }

    public final void setMainUrl(String url) {
        setMediaUrl(null, url);
    }

    public final void setMainMedia(ViewGroup group, String imageUrl) {
        setMainMedia(group, imageUrl, ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * @param url 图片资源
     * @param scaleType 显示方式
     */
    public final void setMainMedia(ViewGroup group, String url, ImageView.ScaleType scaleType) {
        if (mediaFrame == null) {
            return;
        }
        // A 0 width or height in the frame's params becomes MATCH_PARENT for the new children,
        // e.g. 0 x 300 gives MATCH_PARENT x 300.
        ViewGroup.LayoutParams params = mediaFrame.getLayoutParams();
        ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(params.width, params.height);
        if (params.width == 0) {
            wrapParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (params.height == 0) {
            wrapParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mediaFrame.removeAllViews();
        // With no group, a UrlImageView fills the frame and loads url when it is non-empty. With a
        // group, an image is added first when url is non-empty, and then the group, so the
        // FrameLayout draws the group on top of it.
        if (group == null) {
            UrlImageView imageView = new UrlImageView(mediaFrame.getContext());
            imageView.setScaleType(scaleType);
            imageView.setLayoutParams(wrapParams);
            mediaFrame.addView(imageView);
            if (!TextUtils.isEmpty(url)) {
                imageView.setImage(url);
            }
            // The new image view replaces iconView here and in the group branch, so the field no
            // longer points at the bound icon view.
            iconView = imageView;
        }
        else {
            group.setLayoutParams(wrapParams);
            if (!TextUtils.isEmpty(url)) {
                UrlImageView imageView = new UrlImageView(mediaFrame.getContext());
                imageView.setScaleType(scaleType);
                imageView.setLayoutParams(wrapParams);
                imageView.setImage(url);
                iconView = imageView;
                mediaFrame.addView(imageView);
            }
            mediaFrame.addView(group);
        }
    }
}
