/*
 * Banner loader driving a BannerView. BaseAdLoader.startLoad runs fetch on the background
 * executor. A successful banner is wrapped as a NativeAd2 inside an AdWrapper, cached in AdManager
 * under the unit id, and then reported through notifyLoaded.
 */
package app.ads10;

import android.content.Context;
import android.text.TextUtils;

import app.ads11.AdError2;
import app.ads11.AdErrorFactory;
import app.banner.BannerLoadListener;
import app.banner.BannerView;
import app.bannerrequest.BannerRequest;
import app.config.AppStrategy;

public final class BannerAd extends BaseAdLoader {

    private static final String TAG = "Nova-" + BannerAd.class.getSimpleName();

    private BannerView bannerView;

    public BannerAd(Context context, String unitId) {
        super(unitId);
        bannerView = new BannerView(context);
        bannerView.setUnitId(unitId);
    }

    @Override
    public final String getAdType() {
        return "B";
    }

    @Override
    public final void fetch(AdOptions options) {
        // isLoading is set before the enabled check because onFailed ignores calls when not
        // loading; setting it first lets the "3007" error be reported.
        isLoading = true;
        if (!AppStrategy.getInstance().isBannerEnabled()) {
            onFailed(AdErrorFactory.fromCode("3007"));
            return;
        }
        BannerRequest request = new BannerRequest();
        request.adId = trackLogger.getAdId();
        // Extras are filled only when options carry a non-empty unit id, which is stored under
        // "SIZE". Otherwise the request goes out without any option extras.
        if (options != null && !TextUtils.isEmpty(options.getUnitId())) {
            request.extras.put("IS_MUTE", options.isMute());
            request.extras.put("SIZE", options.getUnitId());
            request.extras.put("NO_AUTO_REFRESH", options.isSkipAllowed());
            request.extras.put("LOAD_TYPE", options.getLoadType());
        }
        bannerView.setBannerLoadListener(new BannerLoadListener() {
            @Override
            public void onBannerLoaded() {
                NativeAd2 ad = new NativeAd2(unitId, BannerAd.this.bannerView);
                AdWrapper wrapper = new AdWrapper(ad);
                // Caching comes before notifyLoaded, so a listener reacting to the load can
                // already take the ad.
                AdManager.getInstance().addLoaded(unitId, wrapper);
                notifyLoaded(ad.getAdData());
            }

            @Override
            public void onBannerFailed(AdError2 error) {
                onFailed(error);
            }
        });
        bannerView.load(request);
    }
}
