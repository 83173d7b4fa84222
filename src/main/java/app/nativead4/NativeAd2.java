/*
 * Wraps one loaded AdWrapper whose container is a NativeAdBase and relays that container's events
 * to a NativeAdEventListener. renderView stores the ImpressionFrameLayout and renders the ad
 * through a NativeViewBinder. setEventListener then installs a container listener whose callbacks
 * call the report methods with the stored view. Impressions run from onAdShown to
 * reportImpression, then recordImpression, then trackImpression, which stamps and sends the
 * AdEvent; the reported and impressionRecorded flags let that path fire once per instance. Every
 * report method returns early once destroyed is true, and otherwise posts its listener call to the
 * main thread.
 */
package app.nativead4;

import android.os.SystemClock;
import android.view.View;

import app.admanager.AdManager;
import app.ads11.AdContainer;
import app.ads11.AdError2;
import app.ads11.AdWrapper;
import app.report.AdEvent;
import app.adbase.NativeAdBase;
import app.ads10.NativeViewBinder;
import app.report.AdEvent.MetricsSender;

import java.util.List;

/**
 * 原生广告封装类 (V4版本)
 * 封装原生广告数据，提供展示、点击和曝光等功能
 * 
 *
 */
public final class NativeAd2 {

    // 原生广告对象
    public volatile NativeAdBase nativeAd;


    /**
     * Read inside each posted Runnable, so the event goes to the listener in place when the
     * Runnable runs, not when it was posted.
     */
    public NativeAdEventListener listener;

    public volatile boolean destroyed;

    /**
     * Set before the destroyed check in recordImpression, so an ad destroyed at that point is
     * still marked and never tracks later.
     */
    public volatile boolean impressionRecorded;

    public volatile boolean reported;

    public volatile ImpressionFrameLayout adView;

    // 广告数据对象（包含广告的基本信息和展示数据）
    public volatile AdWrapper nativeAdData;

    public NativeAd2(String placementId, AdWrapper ad){
        this.nativeAdData = ad;
        // The container must be an NativeAdBase; otherwise this cast throws ClassCastException.
        this.nativeAd = (NativeAdBase)  nativeAdData.getContainer();
    }

    /**
     * 获取广告数据对象
     *
     * @return 原生回调扩展适配器，如果不存在返回null
     */
    public final AdWrapper getAdData() {
        return AdWrapper.ofContainer(nativeAd);
    }

    /**
     * 上报点击事件
     * 当广告被点击时调用此方法
     *
     * @param ad 点击的广告视图容器
     * @param view 被点击的具体视图组件
     */
    public final synchronized void reportClick(ImpressionFrameLayout ad, View view) {
        if (destroyed) {
            return;
        }
        AdManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked(ad , AdWrapper.ofContainer(nativeAd));
                }

            }
        });
    }

    public final synchronized void reportImpression(ImpressionFrameLayout ad) {
        // reported makes this once-only: because the method is synchronized, the second and later
        // calls, including ones racing on other threads, all return here.
        if (reported || destroyed) {
            return;
        }
        // Tracking runs before reported is set; recordImpression keeps its own flag, so it tracks
        // at most once even when called directly.
        recordImpression(ad);
        reported = true;
        if (destroyed) {
            return;
        }
        try {
            if (nativeAd != null) {
                AdManager.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdImpression(ad , AdWrapper.ofContainer(nativeAd));
                        }
                    }
                });
            }
        }catch (Exception e){
            // ignore
        }
    }

    public final synchronized void reportOpened(ImpressionFrameLayout ad) {
        if (destroyed) {
            return;
        }
        AdManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdOpened(ad);
                }
            }
        });

    }

    public final synchronized void reportClosed(ImpressionFrameLayout ad) {
        if (destroyed) {
            return;
        }
        AdManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClosed(ad);
                }
            }
        });

    }


    public final void trackImpression() {
        if (nativeAd == null || nativeAd.getEvent() == null) {
            return;
        }
        AdEvent event = nativeAd.getEvent();
        // elapsedRealtime counts milliseconds since boot, so the stamp is unaffected by wall-clock
        // changes.
        event.setShowTime(SystemClock.elapsedRealtime());
        new MetricsSender().trackShown(event);
        // The stamped event is written back, so later reads of getEvent carry the show time.
        nativeAd.setEvent(event);
    }

    public final synchronized void recordImpression(ImpressionFrameLayout ad) {
        if (impressionRecorded) {
            return;
        }
        nativeAd.getEvent();
        impressionRecorded = true;
        if (destroyed) {
            return;
        }
        trackImpression();
    }

    public interface ImpressionListener {

        void onImpression();
    }


    public final View renderView(final ImpressionFrameLayout adView, NativeViewBinder container, final List<View> clickable) {
        this.adView = adView;
        // The listener installed on the view has an empty body, so attach and visibility
        // notifications from the layout report nothing; impressions arrive through the container
        // listener instead.
        this.adView.setImpressionEventListener(new ImpressionListener(){

            @Override
            public void onImpression() {
            }
        });
        return this.nativeAd != null ? this.nativeAd.render(container) : null;
    }

    /**
     * Call renderView first: the container callbacks read the adView field when they fire, so
     * events arriving before renderView pass a null view to the report methods.
     */
    public final synchronized void setEventListener(NativeAdEventListener listener) {
        if (destroyed) {
            return;
        }
        this.listener = listener;
        if(this.nativeAd!=null){
            // Each container callback calls one synchronized report method, which then makes its
            // own destroyed and once-only checks.
            this.nativeAd.setListener(new AdContainer.Listener() {
                @Override
                public void onAdShown() {
                    reportImpression(adView);
                }

                @Override
                public void onAdFailed(AdError2 error) {

                }

                @Override
                public void onAdRendered(View containerView) {
                    reportClick(adView, containerView);
                }

                @Override
                public void onAdClosed() {
                    reportOpened(adView);
                }

                @Override
                public void onAdClicked() {
                    reportClosed(adView);
                }
            });
        }
    }

    public final void setSourceName(String sourceName) {
        if (this.nativeAd != null && this.nativeAd.getEvent() != null) {
            AdEvent event = this.nativeAd.getEvent();
            event.setSource(sourceName);
            this.nativeAd.setEvent(event);
        }
    }

}
