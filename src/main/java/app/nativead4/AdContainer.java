package app.nativead4;

import android.view.View;
import android.widget.ImageView;

/**
 * Ids of a native ad layout: which view of the game's layout takes the title, body, call to
 * action, icon, media and so on. ads10.NativeViewBinder fills it; NativeAdViewHolder.bind finds the
 * views by these ids, and the native ad (adbase.NativeAdBase) renders into them.
 */
public abstract class AdContainer {
    public int layoutResId;
    public int titleId;
    public int bodyId;
    public int callToActionId;
    public int iconId;
    /** The FrameLayout the ad's media (or a banner) is placed into. */
    public int mediaId;
    public int adChoicesId;
    public int priceId;
    public int starRatingId;
    public int mediaViewId;
    /** The main image of an image ad; no binder sets it, so it is found only when a layout has id 0. */
    public int mainImageId;
    /** The view that takes the advertiser's name. */
    public int advertiserId;
    /** Hide the call to action of an ad that names no store. */
    public boolean showCallToAction;
    public String advertiserText;
    public ImageView.ScaleType scaleType;
    /** The game's layout. */
    public View view;
    /** The view last rendered into the layout. */
    public View contentView;
}
