/*
 * Loads interstitial and rewarded ads off the calling thread and keeps each loaded loader under
 * its ad name. Both load methods build a loader from the context, the adStore entry looked up by
 * the ad's name, the ad info, the shared adContext and the caller's callback, then hand the load
 * to AdExecutor. The loader is put into adMap, which comes from BaseAdProvider, only from its
 * onAdLoaded callback, so a load that never reports success adds nothing.
 */
package app.ads2;

import android.content.Context;

import app.adloader.InterstitialAdLoader;
import app.adloader.RewardedAdLoader;
import app.ads.AdInfo;
import app.ads.AdLoadListener;
import app.adsdk.AdContext;
import app.adsdk.AdExecutor;
import app.adsdk.AdProvider;
import app.adsdk.BaseAdProvider;
import app.adsdk.InterstitialCallback;
import app.adsdk.RewardedCallback;
import app.adstore.AdLoaderFactory;
import app.adstore.AdStore;

public class AdProviderImpl extends BaseAdProvider implements AdProvider {
    /**
     * Created before the constructor body runs, so the factory built there and the lookups in both
     * load methods share this one store.
     */
    public AdStore adStore = new AdStore();

    public AdProviderImpl(AdContext adContext) {
        super(adContext);
        this.adLoaderFactory = new AdLoaderFactory(this.adStore);
    }

    @Override
    public void loadInterstitial(final Context context, final AdInfo adInfo, InterstitialCallback callback) {
        // The store lookup happens here on the calling thread, before the asynchronous load
        // starts.
        final InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader(context, this.adStore.lookup(adInfo.getName()), adInfo, this.adContext, callback);
        AdExecutor.execute(new Runnable() {
            public void run() {
                interstitialAdLoader.load(new AdLoadListener() {
                    public void onAdLoaded() {
                        // Qualified this reaches the outer provider's adMap from inside the nested
                        // anonymous classes.
                        AdProviderImpl.this.adMap.put(adInfo.getName(), interstitialAdLoader);
                    }
                });
            }
        });
    }

    @Override
    public void loadRewarded(final Context context, final AdInfo adInfo, RewardedCallback callback) {
        final RewardedAdLoader rewardedAdLoader = new RewardedAdLoader(context, this.adStore.lookup(adInfo.getName()), adInfo, this.adContext, callback);
        AdExecutor.execute(new Runnable() {
            public void run() {
                rewardedAdLoader.load(new AdLoadListener() {
                    public void onAdLoaded() {
                        AdProviderImpl.this.adMap.put(adInfo.getName(), rewardedAdLoader);
                    }
                });
            }
        });
    }
}
