package app.banner;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.adcache.AdLoader2;
import app.adcache.AdRequest2;
import app.admanager.AdManager;
import app.ads11.AdError2;
import app.ads11.AdErrorFactory;
import app.ads11.AdWrapper;
import app.bannerrequest.BannerRequest;
import app.report.AdEvent;
import app.util.IdGenerator;
import app.view.ViewAd;
import app.view.ViewAdListener;

/**
 * Nova banner view: loads the banner adapter (an app.view.ViewAd) of its placement through the
 * adcache stack and, when shown, holds the adapter's view. Load results go to the
 * BannerLoadListener, impressions and clicks to the BannerEventListener, both on the main thread.
 */
public final class BannerView extends FrameLayout {

    /**
     * Show events of the loaded banner. This is the Nova view's own listener; the Shield banner
     * loader has app.banner.BannerEventListener.
     */
    public interface BannerEventListener {

        void onBannerImpression(AdWrapper ad);

        void onBannerClicked(AdWrapper ad);

    }

    public volatile String unitId;
    public volatile String showUnitId;
    public volatile String adPosition;
    public volatile BannerLoadListener loadListener;
    public volatile BannerEventListener eventListener;
    public volatile BannerLoader loader;

    public BannerView(Context context) {
        super(context);
    }

    public final void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public final void setBannerLoadListener(BannerLoadListener listener) {
        this.loadListener = listener;
    }

    public final void setBannerEventListener(BannerEventListener listener) {
        this.eventListener = listener;
    }

    public final void setAdPosition(String position) {
        this.adPosition = position;
    }

    /**
     * The show unit id is reported as the event's source (as NativeAd3.setAdId does).
     */
    public final void setShowUnitId(String id) {
        this.showUnitId = id;
        AdEvent event = getTrackInfo();
        if (event != null) {
            event.setSource(id);
        }
    }

    /**
     * The loaded adapter's event; null before a banner has loaded.
     */
    public final AdEvent getTrackInfo() {
        BannerLoader current = loader;
        return current != null ? current.getAdInfo() : null;
    }

    /**
     * Each load uses a new loader, so the view always shows the latest banner it loaded.
     */
    public final void load(BannerRequest request) {
        BannerLoader next = new BannerLoader(unitId);
        loader = next;
        next.load(request);
    }

    /**
     * Stamps the show (show id, start time, placement: the position or else the unit id), sends the
     * show-start metric and puts the adapter's view into this view. Without a loaded banner nothing
     * happens.
     */
    public final void prepareShow() {
        BannerLoader current = loader;
        ViewAd ad = current != null ? current.getViewAd() : null;
        if (ad == null || ad.getView() == null) {
            return;
        }
        AdEvent event = ad.getReport();
        event.setShowId(IdGenerator.generate());
        event.setShowStartTime(SystemClock.elapsedRealtime());
        event.setPlacementId(TextUtils.isEmpty(adPosition) ? unitId : adPosition);
        new AdEvent.MetricsSender().trackShowStart(event);
        View view = ad.getView();
        if (view.getParent() != this) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            removeAllViews();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            addView(view, params);
        }
        ad.show();
    }

    /**
     * Loads one banner placement; the result is taken out of AdCache on success.
     */
    public final class BannerLoader extends AdLoader2<BannerRequest> {

        public BannerLoader(String placement) {
            super(placement);
        }

        public final ViewAd getViewAd() {
            AdWrapper ad = cachedAd;
            if (ad != null && ad.getAdapter() instanceof ViewAd) {
                return (ViewAd) ad.getAdapter();
            }
            return null;
        }

        @Override
        public final AdRequest2 createFetcher(BannerRequest request) {
            return new AdRequest2() {
                @Override
                public void onError(AdError2 adError) {
                    notifyFailed(adError);
                }

                @Override
                public void onSuccess() {
                    getCachedAd();
                    ViewAd ad = getViewAd();
                    // A banner placement must name a view adapter; anything else cannot be shown.
                    if (ad == null) {
                        notifyFailed(AdErrorFactory.fromCode("2004"));
                        return;
                    }
                    ad.setListener(new ViewAdListener() {
                        @Override
                        public void onShown() {
                            new AdEvent.MetricsSender().trackShown(ad.getReport());
                            BannerEventListener l = eventListener;
                            if (l != null) {
                                l.onBannerImpression(cachedAd);
                            }
                        }

                        @Override
                        public void onClicked() {
                            new AdEvent.MetricsSender().trackClick(ad.getReport());
                            BannerEventListener l = eventListener;
                            if (l != null) {
                                l.onBannerClicked(cachedAd);
                            }
                        }
                    });
                    AdManager.getInstance().runOnMainThread(() -> {
                        BannerLoadListener l = loadListener;
                        if (l != null) {
                            l.onBannerLoaded();
                        }
                    });
                }

                @Override
                public void onFinished() {
                }
            };
        }

        public final void notifyFailed(AdError2 error) {
            AdManager.getInstance().runOnMainThread(() -> {
                BannerLoadListener l = loadListener;
                if (l != null) {
                    l.onBannerFailed(error);
                }
            });
        }
    }
}
