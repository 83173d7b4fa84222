package app.ads10;

import android.content.Context;

import app.ads11.AdError2;
import app.ads11.AdErrorFactory;
import app.config.AppStrategy;
import app.nativead4.NativeAdLoadListener;
import app.nativead4.NativeAdLoader;
import app.nativead5.NativeAdSlot;

/**
 * Loads a native ad (the NATIVE delegate of BannerAd2) through nativead4.NativeAdLoader. A
 * successful load is cached in AdManager as an AdWrapper around a NativeAd3 that renders it into a
 * NativeViewBinder layout.
 */
public final class NativeAdUnit extends BaseAdLoader {

    public final Context context;

    public NativeAdUnit(Context context, String unitId) {
        super(unitId);
        this.context = context;
    }

    @Override
    public final String getAdType() {
        return "N";
    }

    @Override
    public final void fetch(AdOptions options) {
        if (!AppStrategy.getInstance().isNativeEnabled()) {
            onFailed(AdErrorFactory.fromCode("3007"));
            return;
        }
        final NativeAdLoader loader = new NativeAdLoader(unitId);
        NativeAdSlot slot = new NativeAdSlot();
        slot.adId = trackLogger.getAdId();
        if (options != null) {
            slot.extras.put("IS_MUTE", options.isMute());
            slot.extras.put("LOAD_TYPE", options.getLoadType());
        }
        loader.setListener(new NativeAdLoadListener() {
            @Override
            public void onNativeAdLoaded() {
                NativeAd3 ad = new NativeAd3(unitId, loader);
                AdManager.getInstance().addLoaded(unitId, new AdWrapper(ad));
                notifyLoaded(ad.getAdData());
            }

            @Override
            public void onAdReceived(AdError2 error) {
                onFailed(error);
            }
        });
        loader.loadAd(slot);
    }
}
