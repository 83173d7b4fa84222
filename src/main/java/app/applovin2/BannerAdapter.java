/*
 * Loads and shows a MAX banner view for one ad unit. doLoad stores the unit id and starts SDK
 * initialization through AppLovinAdapter.initializeFor, then builds the view on the main thread in
 * createAdView. createAdView picks the format from the SIZE parameter, sizes the view, wires load,
 * click and revenue listeners, and issues the load. Auto refresh stays stopped until show() starts
 * it; load() and destroy() stop it again.
 */
package app.applovin2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.admanager.AdManager;
import app.view.ViewAd;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 平台横幅广告实现
 */
public final class BannerAdapter extends ViewAd {

    public MaxAdView adView;
    public String adUnitId;
    public MaxAd loadedAd;

    @Override
    public final void doLoad(final Map<String, Object> params) {
        // A missing key fails with 3003. A key present with a null value still proceeds, with a
        // null unit id.
        if (params.containsKey("unit_id")) {
            adUnitId = (String) params.get(String.valueOf("unit_id"));
            AppLovinAdapter.getInstance().initializeFor(adUnitId);

            // The MaxAdView and its listeners are created on the main thread, after initialization
            // has been requested on the calling thread.
            AdManager.getInstance().runOnMainThread(() -> createAdView(params));
        } else {
            if (listener != null)
                listener.onLoadFailed("3003", "unitId is empty!");
        }
    }

    public final void createAdView(final Map<String, Object> params) {
        // 解析尺寸参数，选择广告格式
        String __bannerSizeValue = "";
        if (params.containsKey("SIZE") && params.get("SIZE") != null)
            __bannerSizeValue = params.get("SIZE").toString();
        // A missing or unrecognized SIZE falls back to BANNER; for example, "728x90" selects
        // LEADER and "300x250" selects MREC.
        MaxAdFormat format = MaxAdFormat.BANNER;
        switch (__bannerSizeValue) {
            case "300x250":
                format = MaxAdFormat.MREC;
                break;
            case "320x50":
                format = MaxAdFormat.BANNER;
                break;
            case "728x90":
                format = MaxAdFormat.LEADER;
                break;
            default:
                break;
        }

        Context context = AdManager.getAppContext();
        // With no application context, the load fails with 2005 before any view exists.
        if (context == null) {
            if (this.listener != null)
                this.listener.onLoadFailed("2005", "context is null");
            return;
        }

        // 创建 AppLovin Banner 广告
        adView = new MaxAdView(adUnitId, format, context);
        // The height is taken from the format's adaptive size in dp and converted to pixels, and
        // the width fills the parent.
        int heightPx = AppLovinSdkUtils.dpToPx(context, format.getAdaptiveSize(-1, context).getHeight());
        adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        adView.setExtraParameter("adaptive_banner", "true");

        adView.setListener(new MaxAdViewAdListener() {
            @Override public void onAdLoaded(final MaxAd maxAd) {
                // Revenue is recorded in the report at fill time, with the currency fixed to USD.
                getReport().setRevenue(maxAd.getRevenue());
                getReport().setCurrency("USD");
                getReport().setPrecisionType(0);
                new BigDecimal(maxAd.getRevenue()).doubleValue();
                // Reports status 200 "fill" with the winning network name and its placement.
                reportFailureWithMediation(200, "fill", maxAd.getNetworkName(), maxAd.getNetworkPlacement());
                loadedAd = maxAd;
                if (listener != null) listener.onLoadSuccess(null);
                try {
                    // Only an explicit true stops refresh here. A missing value fails on unboxing
                    // and a non-Boolean fails the cast; both are swallowed.
                    Boolean noAutoRefresh = (Boolean) params.get("NO_AUTO_REFRESH");
                    if (noAutoRefresh) adView.stopAutoRefresh();
                } catch (Exception p) { }
            }
            @Override public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // The SDK error code and message are reported, then passed to the listener as
                // strings.
                reportFailure(error.getCode(), error.getMessage());
                if (listener != null)
                    listener.onLoadFailed(String.valueOf(error.getCode()), error.getMessage());
            }
            @Override public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) { }
            @Override public void onAdDisplayed(final MaxAd maxAd) { }
            @Override public void onAdClicked(final MaxAd maxAd) {
                if (viewAdListener != null) viewAdListener.onClicked();
            }
            @Override public void onAdHidden(final MaxAd maxAd) { }
            @Override public void onAdExpanded(final MaxAd maxAd) { }
            @Override public void onAdCollapsed(final MaxAd maxAd) { }
        });

        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override public void onAdRevenuePaid(MaxAd ad) {
                RevenueReporter.getInstance().report(getReport(), ad);
                // MAX raises no display event for a banner view; its paid revenue marks the banner shown
                if (viewAdListener != null) viewAdListener.onShown();
            }
        });
        // Auto refresh is stopped right after the request, so refresh begins only when show()
        // calls startAutoRefresh.
        adView.loadAd();
        adView.stopAutoRefresh();
        // Reported once the request is issued, before the load succeeds or fails.
        reportSuccess();
    }

    /** 释放资源 */
    @Override
    public final void destroy() {
        // Refresh is stopped and both listeners are detached before destroy, so no callback
        // reaches this adapter afterwards.
        if (adView != null) {
            adView.stopAutoRefresh();
            adView.setListener(null);
            adView.setRevenueListener(null);
            adView.destroy();
            adView = null;
        }
        loadedAd = null;
    }

    @Override
    public final String getNetworkPlacementId() { return AppLovinAdapter.getInstance().getNetworkName(); }

    @Override
    public final String getNetworkUnitId() { return adUnitId; }

    @Override
    public final String getMediationId() { return AppLovinAdapter.getInstance().getClassName(); }

    @Override
    public final String getNetworkName() {
        // Null until a fill has stored loadedAd; destroy() resets it.
        if (loadedAd != null) return loadedAd.getNetworkName();
         return null;}

    @Override
    public final String getNetworkSdkVersion() {
        // Returns the winning network's placement from the filled ad, or null before a fill.
        if (loadedAd != null) return loadedAd.getNetworkPlacement();
         return null;}

    @Override
    public final View getView() { return adView; }

    @Override
    public final void load() {
        // Stops refresh only; the actual load happens in createAdView.
        if (adView != null) adView.stopAutoRefresh();
    }

    @Override
    public final void show() {
        if (adView != null) adView.startAutoRefresh();
    }
}
