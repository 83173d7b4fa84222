/*
 * Gives splash and banner placements an ad from the ads10 manager and shows it in a
 * caller-supplied view binder. The placement equal to splashPlacement, which AdSdk.init sets, uses
 * the manager's preferred ad; every other placement uses its banner ad. Each shown ad is kept in
 * loadedAds under a generated id, and that same id is returned to the caller.
 */
package app.ad;

import app.ads10.AdEventListener;
import app.ads10.AdWrapper;
import app.ads10.NativeViewBinder;
import app.admanager.AdManager;
import app.config.AdUnitStrategy;
import app.config.AppStrategy;
import app.util.IdGenerator;

import java.util.HashMap;
import java.util.Map;

public class SplashLoader extends BaseAdLoader {

    public static volatile SplashLoader instance;
    /**
     * Maps each generated id to the ad shown under it; load fills it.
     */
    public Map<String, AdWrapper> loadedAds = new HashMap<>();
    public static String splashPlacement;

    public static SplashLoader getInstance() {
        if (instance == null) {
            synchronized (SplashLoader.class) {
                if (instance == null) {
                    instance = new SplashLoader();
                }
            }
        }
        AdSdk.warmUp();
        return instance;
    }

    /**
     * Adds the listener readiness check before the base cache check and its tracking.
     */
    @Override
    public boolean tryShowCached(String placement) {
        if (AdManager.getInstance().getAdListener() != null && !AdManager.getInstance().getAdListener().isReady()) {
            return false;
        }
        return super.tryShowCached(placement);
    }

    @Override
    public boolean isCached(String placement) {
        if (AdManager.getInstance().getAdListener() != null && !AdManager.getInstance().getAdListener().isReady()) {
            return false;
        }
        if (!AppStrategy.getInstance().isNovaEnabled()) {
            return false;
        }
        if (!AdUnitStrategy.getInstance().isPlacementEnabled(placement)) {
            return false;
        }
        return isLoaded(placement);
    }

    public final boolean isLoaded(String placement) {
        // A null placement makes equals throw, while a null splashPlacement simply never matches.
        return placement.equals(splashPlacement) ? app.ads10.AdManager.getInstance().getPreferredAd() != null : app.ads10.AdManager.getInstance().hasLoaded(placement);
    }

    /**
     * Returns the generated id, or null after calling onAdFailed when no ad is available. Only
     * click and shown events are forwarded, and onAdShown receives the same id that this method
     * returns.
     */
    public String load(String placement, NativeViewBinder binder, AdListener2 listener2) {
        AdWrapper ad = placement.equals(splashPlacement) ? app.ads10.AdManager.getInstance().getPreferredAd() : app.ads10.AdManager.getInstance().getBannerAd(placement);
        if (ad == null) {
            if (listener2 != null) {
                listener2.onAdFailed();
            }
            return null;
        }
        // Relabels the ad with the requested placement before showing it.
        ad.setAdId(placement);
        final String adId = IdGenerator.generate();
        ad.setListener(new AdEventListener() {

            @Override
            public void onAdClicked() {
                if (listener2 != null) {
                    listener2.onAdClicked();
                }
            }

            @Override
            public void onAdShown() {
                if (listener2 != null) {
                    listener2.onAdShown(adId);
                }
            }
        });
        ad.show(binder);
        loadedAds.put(adId, ad);
        return adId;
    }
}
