/*
 * Describes how a native ad maps onto app views. It holds a host view or layout resource, resource
 * ids for title, body, call to action, icon, media, ad choices, price and star rating, plus
 * advertiser text, a media view id and an image scale type. NativeViewBinderBuilder gathers these
 * values, and NativeViewBinder copies them into the AdContainer fields it inherits through the
 * builder's static getters. NativeAd3.render later reads view and layoutResId from the binder and
 * writes view and contentView back to it.
 */
package app.ads10;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.nativead4.AdContainer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class NativeViewBinder extends AdContainer {

   public static final class NativeViewBinderBuilder {
       /**
        * Final, and set to 0 by the builder's only constructor. Binders made by this builder
        * therefore carry no layout resource and depend on the supplied view. When that view is
        * null, NativeAd3.render returns without rendering.
        */
       public final int layoutResId;
       /**
        * The resource ids default to 0. Only starRatingId has a setter; the other ids are public
        * fields assigned directly.
        */
       public int titleId;
       public int bodyId;
       public int callToActionId;
       public int iconId;
       public int mediaId;
       public int adChoicesId;
       public int priceId;
       public int starRatingId;

       /**
        * The constructor replaces this with a new HashMap, so a constructed builder never holds
        * the immutable empty map.
        */
       @NonNull
       public Map<String, Integer> extras =
               Collections.emptyMap() ;

       /**
        * Defaults to CENTER_CROP and is copied into the binder's scaleType.
        */
       public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

       public  View view;

       public String advertiserText;

       public int mediaViewId;

       @NonNull
       public final NativeViewBinder build() {
           return new NativeViewBinder(this);
       }


       @NonNull
       public final NativeViewBinderBuilder setStarRatingId(int starRatingId) {
           this.starRatingId = starRatingId;
           return this;
       }


       /**
        * The parent view becomes binder.view. Passing null leaves render to inflate layoutResId,
        * which this constructor sets to 0.
        */
       public NativeViewBinderBuilder(View parent) {
           this.view = parent;
           this.layoutResId = 0;
           this.extras = new HashMap<>();
       }


       public static int getStarRatingId(NativeViewBinderBuilder builder) {
           return builder.starRatingId;
       }

       public static int getPriceId(NativeViewBinderBuilder builder) {
           return builder.priceId;
       }

       /**
        * The raw Map return type drops the field's String-to-Integer typing for callers.
        */
       public static  Map getExtras(NativeViewBinderBuilder builder) {
           return builder.extras;
       }

       public static int getAdChoicesId(NativeViewBinderBuilder builder) {
           return builder.adChoicesId;
       }

       public static int getMediaId(NativeViewBinderBuilder builder) {
           return builder.mediaId;
       }

       public static int getIconId(NativeViewBinderBuilder builder) {
           return builder.iconId;
       }

       public static int getCallToActionId(NativeViewBinderBuilder builder) {
           return builder.callToActionId;
       }



       public static ImageView.ScaleType getScaleType(NativeViewBinderBuilder builder) {
           return builder.scaleType;
       }

       public static int getMediaViewId(NativeViewBinderBuilder builder) {
           return builder.mediaViewId;
       }

       public static String getAdvertiserText(NativeViewBinderBuilder builder) {
           return builder.advertiserText;
       }



       public static int getTitleId(NativeViewBinderBuilder builder) {
           return builder.titleId;
       }

       public static int getBodyId(NativeViewBinderBuilder builder) {
           return builder.bodyId;
       }

       public static int getLayoutResId(NativeViewBinderBuilder builder) {
           return builder.layoutResId;
       }

       public static View getView(NativeViewBinderBuilder builder) {
           return builder.view;
       }

   }
   /**
    * Copies each builder value into the inherited fields at build time. Changing the builder's
    * fields afterwards does not change a binder that was already built.
    */
   public NativeViewBinder(@NonNull NativeViewBinderBuilder builder) {
       this.layoutResId = NativeViewBinderBuilder.getLayoutResId(builder);
       this.titleId = NativeViewBinderBuilder.getTitleId(builder);
       this.bodyId = NativeViewBinderBuilder.getBodyId(builder);
       this.callToActionId = NativeViewBinderBuilder.getCallToActionId(builder);
       this.iconId = NativeViewBinderBuilder.getIconId(builder);
       this.mediaId = NativeViewBinderBuilder.getMediaId(builder);
       this.adChoicesId = NativeViewBinderBuilder.getAdChoicesId(builder);
       this.priceId = NativeViewBinderBuilder.getPriceId(builder);
       this.starRatingId = NativeViewBinderBuilder.getStarRatingId(builder);
       NativeViewBinderBuilder.getExtras(builder);
       this.view = NativeViewBinderBuilder.getView(builder);
       this.advertiserText = NativeViewBinderBuilder.getAdvertiserText(builder);
       this.mediaViewId = NativeViewBinderBuilder.getMediaViewId(builder);
       this.scaleType = NativeViewBinderBuilder.getScaleType(builder);
   }
}
