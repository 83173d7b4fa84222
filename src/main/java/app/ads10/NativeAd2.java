/*
 * Adapts a loaded BannerView to the AdBase ad contract. It forwards position, show unit id and
 * tracking data to the view, places the view into a bound layout's media container on render, and
 * turns the view's impression and click events into notifyShown and notifyClicked.
 */
package app.ads10;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.banner.BannerView;
import app.banner.BannerView.BannerEventListener;
import app.nativead4.NativeAdViewHolder;
import app.report.AdEvent;

import java.util.List;

public final class NativeAd2 extends AdBase {

    public NativeAd2(String unitId, BannerView ad) {
        super(unitId);
        adView = ad;
    }

    @Override
    public final void setAdPosition(String value) {
        if (adView != null) {
            adView.setAdPosition(value);
        }
    }

    @Override
    public final void setAdId(String value) {
        extraInfo = value;
        if (adView != null) {
            adView.setShowUnitId(value);
        }
    }

    @Override
    public final AdEvent getAdData() {
        // The view's event is returned (it was read and dropped, so this always gave null).
        if (adView != null) {
            return adView.getTrackInfo();
        }
        return null;
    }

    @Override
    public final boolean canShow() {
        return !isLoaded() && !isExpired() && !isShown();
    }

    @Override
    public final void render(@NonNull NativeViewBinder binder, @NonNull List<View> decorViews) {
        adView.prepareShow();
        try {
            // Any exception from binding or layout is swallowed, leaving the container as it was
            // at that point.
            NativeAdViewHolder viewHolder = NativeAdViewHolder.bind(binder.view, binder);
            if (viewHolder.mediaContainer != null) {
                if (viewHolder.mediaContainer instanceof FrameLayout) {
                    container = viewHolder.mediaContainer;
                    // The container is cleared before adding, so afterwards it holds only this
                    // banner.
                    container.removeAllViews();
                    if (container.getChildCount() == 0) {
                        if (adView != null) {
                            // A view can have only one parent, so the old parent is emptied first;
                            // that removes all of its children, not only adView.
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeAllViews();
                            }
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER;
                            adView.setLayoutParams(params);
                            container.addView(adView);
                            adView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void setListener(@Nullable AdEventListener value) {
        super.setListener(value);
        // adView must be non-null here, unlike in setAdPosition and setAdId, which check it.
        adView.setBannerEventListener(new BannerEventListener() {
            @Override
            public void onBannerImpression(app.ads11.AdWrapper ad) {
                notifyShown();
            }

            @Override
            public void onBannerClicked(app.ads11.AdWrapper ad) {
                notifyClicked();
            }
        });
    }

    public ViewGroup container;

    public BannerView adView;
}
