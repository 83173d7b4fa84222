/*
 * Adapts a native ad from a NativeAdLoader into an AdBase that can be rendered into app views. The
 * constructor takes the loader's native ad as the renderer and hooks its impression and click
 * events to notifyShown and notifyClicked. render stamps fresh report data on the ad event and
 * obtains or inflates the host view, which must be an ImpressionFrameLayout. It then unwraps up to
 * two container_view layers to find the content view and has the renderer build the ad view, which
 * is inserted at index 0 of the container. mainView remembers the last content view for reuse.
 */
package app.ads10;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.admanager.AdManager;
import app.ads11.AdWrapper;
import app.adbase.NativeAdBase;
import app.config.AppStrategy;
import app.report.AdEvent;
import app.nativead4.ImpressionFrameLayout;
import app.nativead4.NativeAd2;
import app.nativead4.NativeAdEventListener;
import app.nativead4.NativeAdLoader;
import app.util.IdGenerator;

import java.util.List;

public final class NativeAd3 extends AdBase {
    /**
     * Taken from adHolder in the constructor, where adHolder must be non-null. A null native ad
     * makes render and registerListener do nothing.
     */
    public NativeAd2 renderer;

    public NativeAdLoader adHolder;

    /**
     * The content view used by the last renderInto call. It is reused when the container no longer
     * has a ViewGroup first child, for example after unwrapping removed the wrapper.
     */
    public View mainView;
    public ImpressionFrameLayout container;

    @Override
    public final void setAdId(String id) {
        // This id also replaces unitId in the report data that applyAdInfo stamps.
        this.extraInfo = id;
        if (this.renderer != null) {
            this.renderer.setSourceName(id);
        }
    }

    @Override
    public final void setAdPosition(String pos) {
        if (adHolder != null) {
            adHolder.setPlacement(pos);
        }
    }

    @Override
    public final AdEvent getAdData() {
        // Each link of the chain is checked for null, so any missing piece returns null instead of
        // throwing.
        if (adHolder != null && adHolder.getNativeAd() != null
                && adHolder.getNativeAd().getAdData() != null
                && adHolder.getNativeAd().getAdData().getContainer() != null) {
            return adHolder.getNativeAd().getAdData().getContainer().getAdInfo();
        }
        return null;
    }

    @Override
    public final boolean canShow() {
        return !isLoaded() && !isExpired() && !isShown();
    }

    @Override
    public final void render(
            @NonNull NativeViewBinder binder, @NonNull List<View> viewList) {
        if (this.adHolder == null) {
            return;
        }

        if (this.isLoaded()) {
            return;
        }

        if (renderer != null) {
            applyAdInfo(renderer);

            // A view supplied by the caller is used as is. Otherwise the layout is inflated with
            // no parent from the application context, and a layoutResId of 0 means nothing is
            // rendered.
            if (binder.view == null) {
                // Create a new view
                if (binder.layoutResId == 0) {
                    return;
                }
                binder.view =
                        LayoutInflater.from(AdManager.getAppContext())
                                .inflate(binder.layoutResId, null);
            }
            // A host view that is not an ImpressionFrameLayout throws ClassCastException here,
            // which ends render without any report.
            try {
                container = (ImpressionFrameLayout) binder.view;
            } catch (Exception ignored) {
                return;
            }

            // An empty container, or a first child that is not a ViewGroup, leaves nothing to
            // unwrap. In that case the remembered content view is reused if one exists.
            if (container.getChildCount() <= 0
                    || !(container.getChildAt(0) instanceof ViewGroup)) {
                if (mainView != null) {
                    renderInto(binder, mainView, viewList);
                }
                return;
            }

            // 去掉外层 container_view 包装，取出实际的广告视图
            View adView = container.getChildAt(0);
            // Unwraps at most two container_view layers, and the outer wrapper is removed from the
            // container. For example, a container holding wrapper(tag "container_view") holding
            // card renders card and drops wrapper.
            if (adView != null && "container_view".equals(adView.getTag())) {
                adView = ((ViewGroup) adView).getChildAt(0);
                container.removeViewAt(0);
                if (adView != null && "container_view".equals(adView.getTag())) {
                    adView = ((ViewGroup) adView).getChildAt(0);
                }
            }

            if (adView == null) {
                if (mainView != null) {
                    renderInto(binder, mainView, viewList);
                } else {
                    // When there is neither a found view nor a remembered one, rendering with a
                    // null content view happens only when AppStrategy reports isAdmostMediation.
                    if (AppStrategy.getInstance().isAdmostMediation()) {
                        renderInto(binder, null, viewList);
                    }
                }
            } else {
                renderInto(binder, adView, viewList);
            }
        }
    }

    public final void applyAdInfo(NativeAd2 renderer) {
        NativeAdBase nativeAd = renderer.nativeAd;
        if (nativeAd != null && nativeAd.getEvent() != null) {
            AdEvent adEvent = nativeAd.getEvent();
            // Each render gets a new request id and an elapsedRealtime timestamp. A show-start
            // metric is then sent before the event is written back to the native ad.
            adEvent.setRequestId(IdGenerator.generate());
            adEvent.setTimestamp(SystemClock.elapsedRealtime());
            adEvent.setUnitId(
                    TextUtils.isEmpty(extraInfo) ? unitId : extraInfo);
            new AdEvent.MetricsSender()
                    .trackShowStart(adEvent);
            nativeAd.setEvent(adEvent);
        }
    }

    public final boolean renderInto(
            @NonNull NativeViewBinder binder,
            View contentView,
            @NonNull List<View> clickViews) {
        // Records the content view on both the binder and mainView before the renderer builds the
        // ad view.
        binder.contentView = contentView;
        mainView = contentView;
        View view = renderer.renderView(container, binder, clickViews);
        if (view == null) {
            return true;
        }
        // Index 0 places the ad view ahead of the container's other children. The view is made
        // visible after it is added.
        container.addView(view, 0);
        view.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Nothing is registered when the loader had no native ad. Impressions go through notifyShown,
     * so onAdShown fires only while shown is still false. Opened and closed events are ignored.
     */
    public final void registerListener() {
        if (this.renderer == null) {
            return;
        }
        renderer.setEventListener(
                new NativeAdEventListener() {

                    @Override
                    public void onAdImpression(ImpressionFrameLayout view, AdWrapper nativeAd) {
                        notifyShown();
                    }

                    @Override
                    public void onAdClicked(ImpressionFrameLayout view, AdWrapper ad) {
                        notifyClicked();
                    }

                    @Override
                    public void onAdOpened(ImpressionFrameLayout adView) {}

                    @Override
                    public void onAdClosed(ImpressionFrameLayout adView) {}
                });
    }

    public NativeAd3(String placementId, NativeAdLoader adHolder) {
        super(placementId);
        this.unitId = placementId;
        this.adHolder = adHolder;
        this.renderer = adHolder.getNativeAd();
        // Wiring happens last, once renderer has been assigned.
        registerListener();
    }
}
