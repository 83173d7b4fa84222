/*
 * Wraps one cached native ad so an app can render it and receive its lifecycle events. The
 * constructor takes the BaseAdView2 stored in the cache entry and subscribes to its events.
 * renderView records the container it is given and builds the ad view. Later ad events become
 * tracking calls and NativeAdViewCallback calls that report that recorded container. The event
 * handlers are synchronized and return early once destroyed is set. trackImpression uses
 * impressionTracked so that only its first call does any work.
 */
package app.nativead2;

import android.view.View;

import app.ads.view.BaseAdView2;
import app.ads.view.ViewBinder;
import app.adinfo.AdEventTracker;
import app.ad.core.AdErrorFactory;
import app.bidding3.StrategyManager;
import app.cache.CacheEntry;

public final class NativeAdView2 {
    public volatile BaseAdView2 nativeAd;
    /**
     * Container last passed to renderView; stays null before that, and ad events report it as
     * their target.
     */
    public volatile View view;
    public volatile CacheEntry adInstance;
    public volatile NativeAdViewCallback listener;
    public volatile boolean destroyed;
    public volatile boolean impressionTracked;

    /**
     * adInstance must be non-null; its getInfo value is cast to BaseAdView2, and a value of
     * another type throws ClassCastException.
     */
    public NativeAdView2(String placement, CacheEntry adInstance) {
        /* 绑定cache & nativeAd */
        this.adInstance = adInstance;
        nativeAd = (BaseAdView2) this.adInstance.getInfo();
        // Only a non-null ad gets a listener. It maps onReady to handleStart, onShow to
        // trackImpression, onViewReady to handleClick with the ad's view as clicked child, and
        // onDismiss to handleExpand, each with the stored container.
        if (nativeAd != null) {
            // 监听adInfo 异步回调的 生命周期
            nativeAd.setListener(new BaseAdView2.AdViewListener() {
                @Override
                public void onReady() {
                    handleStart(NativeAdView2.this.view);
                }

                @Override
                public void onShow() {
                    trackImpression(NativeAdView2.this.view);
                }

                @Override
                public void onViewReady(View view) {
                    handleClick(NativeAdView2.this.view, view);
                }

                @Override
                public void onDismiss() {
                    handleExpand(NativeAdView2.this.view);
                }
            });
        }
    }

    /**
     * Ignored once destroyed is set, so no callback can be attached after that point.
     */
    public final synchronized void setListener(NativeAdViewCallback callback)  {
        if (destroyed) {
            return;
        }
        this.listener = callback;
    }

    /**
     * Tracks a render first, then stores container so later events report it. With no BaseAdView2,
     * it marks the ad's source as 1051, tracks an impression, reports error 1054 and returns null.
     * If createView throws, the source becomes 1054, with the same tracking and error, and null is
     * returned. Otherwise the created view is returned, not the container.
     */
    public final View renderView(View container, ViewBinder binder) {
        AdEventTracker.getInstance().trackRender(this.adInstance.getAd().getAdRecord());
        this.view = container;
        View renderView = container;
        BaseAdView2 nativeAd = this.nativeAd;
        if (nativeAd == null) {
            this.adInstance.getAd().setSource("1051");  // createView 失败数据为null
            AdEventTracker.getInstance().trackImpression(this.adInstance.getAd().getAdRecord());
            if (this.listener != null) {
                this.listener.onAdFailed(AdErrorFactory.create("1054"));
            }
            return null;
        }
        try {
            renderView = nativeAd.createView(binder);
        } catch (Exception e) {
            renderView = null;
            this.adInstance.getAd().setSource("1054");
            AdEventTracker.getInstance().trackImpression(this.adInstance.getAd().getAdRecord());
            if (listener != null) {
                listener.onAdFailed(AdErrorFactory.create("1054"));
            }
        }
        return renderView;
    }

    /**
     * The synchronized check and set of impressionTracked lets only the first call proceed. That
     * call stamps the show time, reports the bid result to StrategyManager as the winning bid and
     * tracks the impression, all before the callback is notified.
     */
    public final synchronized void trackImpression(View target) {
        if (impressionTracked || destroyed) {
            return;
        }
        impressionTracked = true;
        if (destroyed) {
            return;
        }
        if (adInstance != null) {
            adInstance.getAd().getAdRecord().setShowTime(System.currentTimeMillis());

            // 竞价相关，上报胜出
            StrategyManager.getInstance().reportWinNotice(adInstance.getAd().bidResult);
            AdEventTracker.getInstance().trackImpression(this.adInstance.getAd().getAdRecord());
        }
        // The callback fires only when a BaseAdView2 exists, and any exception it throws is
        // discarded, so the tracking above stands.
        try {
            if (nativeAd != null) {
                if (listener != null) {
                    listener.onAdImpressed(target);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Notifies the callback before tracking the click, so a callback that throws leaves the click
     * untracked.
     */
    public final synchronized void handleClick(View target, View clickChild) {
        if (destroyed) {
            return;
        }
        if (listener != null) {
            listener.onAdClicked(target);
        }
        if (adInstance != null) {
            AdEventTracker.getInstance().trackClick(adInstance.getAd().getAdRecord());
        }
    }

    /**
     * Forwards only to the callback; no tracking is recorded for a start.
     */
    public final synchronized void handleStart(View target) {
        if (destroyed) {
            return;
        }
        if (listener != null) {
            listener.onAdStarted(target);
        }
    }

    /**
     * Forwards only to the callback; like handleStart, it records no tracking event.
     */
    public final synchronized void handleExpand(View target) {
        if (destroyed) {
            return;
        }
        if (listener != null) {
            listener.onAdExpanded(target);
        }
    }

}
