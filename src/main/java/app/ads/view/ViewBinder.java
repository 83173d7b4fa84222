/*
 * Describes a native ad layout: a root view, an optional media view, the resource ids of its
 * title, body, price, icon, images, containers and advertiser label, and a tag text. Values are
 * set on the nested Builder and copied into a ViewBinder by build. AdViewHolder.bind reads them to
 * find the subviews.
 */
package app.ads.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class ViewBinder {

    /**
     * Used as the hash code when non-zero.
     */
    public int id;

    public View rootView;
    public int advertiserId;
    public int priceId;
    public int titleId;
    public int bodyId;
    public int callToActionId;
    public View mediaView;
    public int mainImageId;
    public int iconId;
    public int mediaContainerId;

    public int adChoicesContainerId;
    public String tagText;
    /**
     * Copies every builder field through the Builder's static accessors.
     */
    public ViewBinder(@NonNull Builder builder) {
        id = Builder.getId(builder);
        mediaView = Builder.getMediaView(builder);
        rootView = Builder.getRootView(builder);
        // When no media view is set and the root is a ViewGroup, the root's first child becomes
        // the media view. getChildAt returns null for an empty root, which leaves mediaView null.
        if (Builder.getMediaView(builder) == null && Builder.getRootView(builder) instanceof ViewGroup) {
            mediaView = ((ViewGroup) Builder.getRootView(builder)).getChildAt(0);
        }
        titleId = Builder.getTitleId(builder);
        bodyId = Builder.getBodyId(builder);
        priceId = Builder.getPriceId(builder);
        iconId = Builder.getIconId(builder);
        mainImageId = Builder.getMainImageId(builder);
        adChoicesContainerId = Builder.getAdChoicesContainerId(builder);
        callToActionId = Builder.getCallToActionId(builder);
        mediaContainerId = Builder.getMediaContainerId(builder);
        tagText = Builder.getTagText(builder);
        mediaFrameId = Builder.getMediaFrameId(builder);
        advertiserId = Builder.getAdvertiserId(builder);
    }
    /**
     * Declared after the constructor, which still assigns it. The field has no initializer, and
     * field order does not affect assignments made in the constructor.
     */
    public int mediaFrameId;
    /**
     * Builder always sets id to 0, so binders from build hash by identity unless id is changed
     * later. equals is not overridden, so equality is by identity as well.
     */
    @Override
    public int hashCode() {
        if (id != 0) {
            return id;
        }
        return super.hashCode();
    }

    public static final class Builder {
        public View rootView;
        /**
         * Final and set to 0 in the only constructor, so no builder can carry another id.
         */
        public final int id;
        public View mediaView;
        public int titleId;
        public int bodyId;
        public int priceId;
        public int iconId;
        public int mainImageId;
        public int adChoicesContainerId;
        public int mediaContainerId;
        public int callToActionId;
        public String tagText;
        public int mediaFrameId;
        public int advertiserId;
        /**
         * Only the root view is given here; every other value starts at 0 or null until it is set.
         */
        public Builder(View view) {
            this.rootView = view;
            id = 0;
        }
        /**
         * Static accessors read a builder's fields for the ViewBinder constructor.
         */
        public static int getMediaContainerId(Builder builder) {
            return builder.mediaContainerId;
        }
        public static int getCallToActionId(Builder builder) {
            return builder.callToActionId;
        }
        public static String getTagText(Builder builder) {
            return builder.tagText;
        }
        public static int getAdvertiserId(Builder builder) {
            return builder.advertiserId;
        }
        public static int getMediaFrameId(Builder builder) {
            return builder.mediaFrameId;
        }
        public static int getId(Builder builder) {
            return builder.id;
        }
        public static View getMediaView(Builder builder) {
            return builder.mediaView;
        }
        public static View getRootView(Builder builder) {
            return builder.rootView;
        }
        public static int getTitleId(Builder builder) {
            return builder.titleId;
        }
        public static int getBodyId(Builder builder) {
            return builder.bodyId;
        }
        public static int getPriceId(Builder builder) {
            return builder.priceId;
        }
        public static int getIconId(Builder builder) {
            return builder.iconId;
        }
        public static int getMainImageId(Builder builder) {
            return builder.mainImageId;
        }
        public static int getAdChoicesContainerId(Builder builder) {
            return builder.adChoicesContainerId;
        }

        /**
         * Each setter stores one value and returns this for chaining. iconId, adChoicesContainerId
         * and tagText have no setter and are set through their public fields.
         */
        @NonNull
        public final Builder setMediaView(View view) {
            this.mediaView = view;
            return this;
        }

        @NonNull
        public final Builder setMediaContainerId(int id) {
            this.mediaContainerId = id;
            return this;
        }
        @NonNull
        public final Builder setCallToActionId(int id) {
            this.callToActionId = id;
            return this;
        }
        @NonNull
        public final Builder setMediaFrameId(int id) {
            this.mediaFrameId = id;
            return this;
        }
        @NonNull
        public final Builder setAdvertiserId(int id) {
            this.advertiserId = id;
            return this;
        }

        public final Builder setPriceId(int id) {
            this.priceId = id;
            return this;
        }
        @NonNull
        public final Builder setMainImageId(int id) {
            this.mainImageId = id;
            return this;
        }

        @NonNull
        public final Builder setTitleId(int id) {
            this.titleId = id;
            return this;
        }
        @NonNull
        public final Builder setBodyId(int id) {
            this.bodyId = id;
            return this;
        }
        @NonNull
        public final ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
