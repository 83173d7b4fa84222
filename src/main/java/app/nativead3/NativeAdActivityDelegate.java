/*
 * Runs the full-screen native ad screen for an activity that forwards its lifecycle to it.
 * onCreate reads the cache key from the launching intent and takes the callback stored under it.
 * onResume builds the layout in code, hands its view ids to the cached ad's render, and reports
 * shown or failed through that callback and the metrics sender. onDestroy reports the close and
 * evicts the cached ad. The cacheId and adCallback fields tie these steps together, and
 * closeScheduled limits the build and the delayed close button to the first resume.
 */
package app.nativead3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import app.adcache.AdCache;
import app.ads11.AdContainer;
import app.ads11.AdErrorFactory;
import app.ads11.AdWrapper;
import app.report.AdEvent;
import app.nativead4.NativeMediaView;
import app.ads10.NativeViewBinder;
import app.adbase.NativeAdBase;
import app.resources.AdDrawables;

public class NativeAdActivityDelegate implements ActivityLifecycleListener {

    /**
     * Listener that the launcher stores under the cache key and onCreate takes back; it is told
     * about shown, closed and failed outcomes, and every use is null-checked.
     */
    public AdContainer.Listener adCallback;
    /**
     * Key of the ad in AdCache, read from the intent extra native_cache_id; a null key makes
     * onCreate finish the activity.
     */
    public String cacheId;
    /**
     * Set true by the first renderAd call; onResume skips rendering once it is set, and renderAd
     * uses it to choose between the delayed and the immediate close button.
     */
    public boolean closeScheduled;

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // The close metric is sent only if an ad and its container are still cached under the key;
        // the entry is then removed, but only when the key is non-null.
        AdWrapper item = AdCache.getInstance().getAd(cacheId);
        if (item != null) {
            AdContainer nativeAd = item.getContainer();
            if (nativeAd != null) new AdEvent.MetricsSender().trackClose(nativeAd.getAdInfo());
        }
        if (cacheId != null) AdCache.getInstance().removeAd(cacheId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, Activity activity) {
        // The same key retrieves both the ad and the callback the launcher stored for it.
        cacheId = activity.getIntent().getStringExtra("native_cache_id");
        adCallback = AdCache.getInstance().takeCallback(cacheId);

        // Without a key there is no ad to show, so the callback, if any, gets error 4005 and the
        // screen closes at once.
        if (cacheId == null) {
            if (adCallback != null) adCallback.onAdFailed(AdErrorFactory.fromCode("4005"));
            activity.finish();
        }
    }

    @Override
    public void onResume(Activity activity) {
        // The view tree is built only on the first resume, so onAdShown and the impression are
        // sent once.
        if (!closeScheduled) renderAd(activity);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, Activity activity) {

    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState, Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent, Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    /**
     * Standard 16dp spacing used for the screen edges and most gaps between views.
     */
    public final int getEdgeMargin(Context context) {
        return dpToPx(context, 16);
    }

    /**
     * Converts dp to whole pixels, rounding half up by adding 0.5 before truncation: 3dp at
     * density 1.5 gives 4.5 + 0.5 = 5, and 16dp at 2.625 gives 42.5, truncated to 42.
     */
    public final int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Rounded-rectangle drawable for the ad tag and the call-to-action button; both callers pass a
     * stroke width of 0, so no border is drawn.
     */
    public GradientDrawable createBadgeBackground(int fillColor, int strokeColor, int strokeWidthPx, float cornerRadiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidthPx, strokeColor);
        drawable.setCornerRadius(cornerRadiusPx);
        return drawable;
    }

    /**
     * The six colours are spread evenly over the height and five of them are the same grey, so the
     * background stays grey for the top 80% and only the last fifth shades into black.
     */
    public GradientDrawable createScrimBackground() {
        int startColor = 0xff8b8c8e;
        int fadeColor = 0xff8b8c8e;
        int endColor = 0xff000000;

        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{startColor, fadeColor, fadeColor, fadeColor, fadeColor, endColor}
        );

        return drawable;
    }

    public final void renderAd(Activity activity) {
        // Root of the screen, filled with the scrim and given to setContentView; after a
        // successful render its children are replaced by the rendered ad view.
        FrameLayout context = new FrameLayout(activity);
        context.setId(View.generateViewId());
        context.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, // width
                FrameLayout.LayoutParams.MATCH_PARENT  // height
        ));
        context.setBackground(createScrimBackground());

        // Holder whose child view ids are passed to the ad renderer through the binder below.
        FrameLayout nativeAdFrame = new FrameLayout(activity);
        nativeAdFrame.setId(View.generateViewId());
        nativeAdFrame.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        ConstraintLayout constraintLayout = new ConstraintLayout(activity);
        constraintLayout.setLayoutParams(new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT));
        constraintLayout.setId(View.generateViewId());

        activity.setContentView(context);
        ConstraintSet set = new ConstraintSet();

        // Cloned while the layout is still empty; every constraint below is recorded by view id
        // and takes effect only when applyTo runs, on the children present at that moment.
        set.clone(constraintLayout);

        // Tapping the button finishes the activity before the callback is told the ad closed.
        ImageView adClose = new ImageView(activity);
        int adCloseID = View.generateViewId();
        adClose.setId(adCloseID);
        adClose.setImageDrawable(ContextCompat.getDrawable(activity, AdDrawables.ads_icon_close));
        adClose.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adClose.setOnClickListener(v -> {
            activity.finish();
            if (adCallback != null) adCallback.onAdClosed();
        });

        // The close button only appears after a delay the first time the ad is shown
        if (!closeScheduled) {
            closeScheduled = true;
            // The posted task adds the button five seconds later and re-applies the same set,
            // which by then also holds every other view's constraints.
            context.postDelayed(new Runnable() {
                @Override
                public void run() {
                    constraintLayout.addView(adClose);
                    set.connect(adCloseID, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, getEdgeMargin(activity));
                    set.connect(adCloseID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, dpToPx(activity, 8));

                    set.constrainWidth(adCloseID, dpToPx(activity, 32));
                    set.constrainHeight(adCloseID, dpToPx(activity, 32));

                    set.applyTo(constraintLayout);
                }
            }, 5000);
        } else {
            // These constraints are applied together with all the others by the applyTo call that
            // follows the button constraints.
            constraintLayout.addView(adClose);
            set.connect(adCloseID, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, getEdgeMargin(activity));
            set.connect(adCloseID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, dpToPx(activity, 8));

            set.constrainWidth(adCloseID, dpToPx(activity, 32));
            set.constrainHeight(adCloseID, dpToPx(activity, 32));
        }


        // Frame handed to the renderer as the ad-choices container, placed at the top end of the
        // screen.
        FrameLayout adMarkFrame = new FrameLayout(activity);
        int adMarkFrameId = View.generateViewId();
        adMarkFrame.setId(adMarkFrameId);
        ConstraintLayout.LayoutParams adMarkFrameParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, // width
                ConstraintLayout.LayoutParams.WRAP_CONTENT  // height
        );
        adMarkFrameParams.rightToRight = ConstraintSet.PARENT_ID;
        adMarkFrameParams.topToTop = ConstraintSet.PARENT_ID;
        adMarkFrame.setLayoutParams(adMarkFrameParams);
        constraintLayout.addView(adMarkFrame);

        // Media area; its id is given to the binder as both mediaId and mediaViewId.
        FrameLayout frameLayout = new NativeMediaView(activity);
        int frameLayoutId = View.generateViewId();
        frameLayout.setId(frameLayoutId);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, // width
                ConstraintLayout.LayoutParams.WRAP_CONTENT  // height
        );
        layoutParams.rightToRight = ConstraintSet.PARENT_ID;
        layoutParams.leftToLeft = ConstraintSet.PARENT_ID;

        frameLayout.setLayoutParams(layoutParams);
        constraintLayout.addView(frameLayout);

        // Starts with the close drawable; its id is passed to the renderer as iconId.
        ImageView adAppIcon = new ImageView(activity);
        int adAppIconId = View.generateViewId();
        adAppIcon.setId(adAppIconId);
        adAppIcon.setImageDrawable(ContextCompat.getDrawable(activity, AdDrawables.ads_icon_close));
        adAppIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        constraintLayout.addView(adAppIcon);

        TextView title = new TextView(activity);
        int titleId = View.generateViewId();
        title.setId(titleId);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.getPaint().setFakeBoldText(true);
        title.setTextColor(Color.WHITE);
        constraintLayout.addView(title);

        // Fixed AD label on a rounded badge, with 4dp horizontal and 2dp vertical padding.
        TextView adTag = new TextView(activity);
        int adTagID = View.generateViewId();
        adTag.setId(adTagID);
        adTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        adTag.setSingleLine(true);
        adTag.setEllipsize(TextUtils.TruncateAt.END);
        adTag.getPaint().setFakeBoldText(true);
        adTag.setTextColor(Color.WHITE);
        adTag.setText("AD");
        adTag.setPadding(dpToPx(activity, 4), dpToPx(activity, 2), dpToPx(activity, 4), dpToPx(activity, 2));
        // Create custom background for the ad tag
        GradientDrawable background = createBadgeBackground(
                Color.parseColor("#000" + "000"),  // Fill color
                0,  // Stroke color
                0,              // Stroke width in pixels
                dpToPx(activity, 4)               // Corner radius in pixels
        );
        adTag.setBackground(background);
        constraintLayout.addView(adTag);

        // Body text, capped at two lines with an ellipsis.
        TextView desc = new TextView(activity);
        int descID = View.generateViewId();
        desc.setId(descID);
        desc.setMaxLines(2);
        desc.setEllipsize(TextUtils.TruncateAt.END);
        desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        desc.setTextColor(Color.WHITE);
        constraintLayout.addView(desc);

        // Call-to-action button; no text is set on it here.
        Button adCallToActionView = new Button(activity);

        adCallToActionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        adCallToActionView.setTextColor(Color.WHITE);
        GradientDrawable btnBackground = createBadgeBackground(
                Color.parseColor("#3178FF"),  // Fill color
                0,  // Stroke color
                0,              // Stroke width in pixels
                dpToPx(activity, 4)               // Corner radius in pixels
        );
        adCallToActionView.setBackground(btnBackground);
        int adCallToActionId = View.generateViewId();
        adCallToActionView.setId(adCallToActionId);
        constraintLayout.addView(adCallToActionView);


        // AD MARK FRAME
        set.connect(adMarkFrameId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, getEdgeMargin(activity));
        set.connect(adMarkFrameId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, dpToPx(activity, 8));

        // Wrap width with a 32dp floor against a fixed 32dp height keeps the frame at least as
        // wide as it is tall, even when it is empty.
        set.constrainWidth(adMarkFrameId, ConstraintSet.WRAP_CONTENT);
        set.constrainMinWidth(adMarkFrameId, dpToPx(activity, 32));
        set.constrainHeight(adMarkFrameId, dpToPx(activity, 32));

        // AD TAG
        set.connect(adTagID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, dpToPx(activity, 10));
        // The tag sits 12dp before the start of the ad-choices frame, so it shifts as that frame
        // widens.
        set.connect(adTagID, ConstraintSet.END, adMarkFrameId, ConstraintSet.START, dpToPx(activity, 12));

        set.constrainWidth(adTagID, ConstraintSet.WRAP_CONTENT);
        set.constrainHeight(adTagID, ConstraintSet.WRAP_CONTENT);

        // CARD LAYOUT
        set.connect(frameLayoutId, ConstraintSet.TOP, adTagID, ConstraintSet.BOTTOM, getEdgeMargin(activity));
        // With its top tied to the tag, its bottom tied to the icon and a WRAP_CONTENT height, the
        // media view is centred in the space between them.
        set.connect(frameLayoutId, ConstraintSet.BOTTOM, adAppIconId, ConstraintSet.TOP, getEdgeMargin(activity));
        set.connect(frameLayoutId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(frameLayoutId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

        set.constrainWidth(frameLayoutId, ConstraintSet.MATCH_CONSTRAINT);
        set.constrainHeight(frameLayoutId, ConstraintSet.WRAP_CONTENT);

        // ICON
        int marginStart = dpToPx(activity, 20);
        // Set constraints and margins
        set.connect(adAppIconId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, marginStart);
        // The icon is placed from the bottom up, 16dp above the button, which is itself 16dp above
        // the parent's bottom; at density 2 that is a 104px button and a 128px icon with 32px
        // gaps.
        set.connect(adAppIconId, ConstraintSet.BOTTOM, adCallToActionId, ConstraintSet.TOP, getEdgeMargin(activity));
        set.constrainWidth(adAppIconId, dpToPx(activity, 64));
        set.constrainHeight(adAppIconId, dpToPx(activity, 64));

        // TITLE
        set.connect(titleId, ConstraintSet.TOP, adAppIconId, ConstraintSet.TOP);
        int margin8 = dpToPx(activity, 8);
        // constraint - title
        set.connect(titleId, ConstraintSet.START, adAppIconId, ConstraintSet.END, margin8);
        set.connect(titleId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dpToPx(activity, 16));


        // MATCH_CONSTRAINT stretches the title from 8dp past the icon to 16dp short of the
        // parent's end, and its single line is ellipsized to that width.
        set.constrainWidth(titleId, ConstraintSet.MATCH_CONSTRAINT);
        set.constrainHeight(titleId, ConstraintSet.WRAP_CONTENT);

        // Description
        set.connect(descID, ConstraintSet.TOP, titleId, ConstraintSet.BOTTOM, dpToPx(activity, 4));
        set.connect(descID, ConstraintSet.START, adAppIconId, ConstraintSet.END, dpToPx(activity, 8));
        set.connect(descID, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dpToPx(activity, 16));

        // Same horizontal span as the title, starting 4dp below it.
        set.constrainWidth(descID, ConstraintSet.MATCH_CONSTRAINT);
        set.constrainHeight(descID, ConstraintSet.WRAP_CONTENT);


        // Button
        set.connect(adCallToActionId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, getEdgeMargin(activity));
        set.connect(adCallToActionId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, getEdgeMargin(activity));
        set.connect(adCallToActionId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, getEdgeMargin(activity));

        // Full width between the 16dp side margins, with a fixed 52dp height.
        set.constrainWidth(adCallToActionId, ConstraintSet.MATCH_CONSTRAINT);
        set.constrainHeight(adCallToActionId, dpToPx(activity, 52));

        // Applies the recorded constraints to the children present now; while the close button is
        // still pending it is absent here, and the posted task applies it later.
        set.applyTo(constraintLayout);
        // Nesting is root frame, then nativeAdFrame, then the constraint layout.
        nativeAdFrame.addView(constraintLayout);

        context.addView(nativeAdFrame);

        // Looked up with the same key as in onCreate; a missing entry leaves nativeAd null.
        AdWrapper item = AdCache.getInstance().getAd(cacheId);

        NativeAdBase nativeAd = null;
        if (item != null) {
            // Throws ClassCastException if the cached container is not an NativeAdBase.
            nativeAd = (NativeAdBase) item.getContainer();
        }

        // bind view ids for the native ad renderer
        NativeViewBinder container = new NativeViewBinder.NativeViewBinderBuilder(nativeAdFrame).build();
        // The binder wraps nativeAdFrame and records each view's id, so the renderer can find the
        // title, body, media, call-to-action, ad-choices and icon views inside it.
        container.contentView = nativeAdFrame;
        container.titleId = titleId;
        container.bodyId = descID;
        container.mediaId = frameLayoutId;
        container.mediaViewId = frameLayoutId;
        container.callToActionId = adCallToActionId;
        container.adChoicesId = adMarkFrameId;
        container.iconId = adAppIconId;
        container.scaleType = ImageView.ScaleType.FIT_CENTER;

        // If the cache has no item, the launcher gets error 4005 and the activity finishes.
        if (nativeAd != null) {
            // A non-null rendered view replaces the root's children, then onAdShown and the shown
            // metric follow.
            View nativeAdView = nativeAd.render(container);
            if (nativeAdView != null) {
                context.removeAllViews();
                context.addView(nativeAdView);
                if (adCallback != null) adCallback.onAdShown();
                new AdEvent.MetricsSender().trackShown(nativeAd.getAdInfo());
            } else {
                // A null rendered view reports 4005 with mediation code -9999 plus a show-failed
                // metric, and the activity stays open with the layout built above.
                if (adCallback != null) adCallback.onAdFailed(AdErrorFactory.fromCodeWithMediation("-9999", "4005", "Native View Container is null"));
                new AdEvent.MetricsSender().trackShowFailed(nativeAd.getAdInfo(), Integer.valueOf("4005"), "Native View Container is null");
            }
        } else {
            if (adCallback != null) adCallback.onAdFailed(AdErrorFactory.fromCode("4005"));
            activity.finish();
        }
    }

}
