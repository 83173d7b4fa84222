/*
 * Loads interstitial and rewarded ads on AdExecutor and records in loadedAds, under its ad name,
 * each loader that reports success. Both paths share one AdCacheManager, which the constructor
 * also wraps in the inherited cacheHandler, and each loader gets that manager's entry for the ad's
 * name.
 */
package app.ads3;

import android.content.Context;

import app.adbase.AdContext;
import app.adbase.AdExecutor;
import app.adbase.AdProvider;
import app.adbase.BaseAdProvider;
import app.adbase.InterstitialCallback;
import app.adbase.RewardedCallback;
import app.adcache.AdCacheHandler;
import app.adcache.AdCacheManager;
import app.adloader.InterstitialAdLoader;
import app.adloader.RewardedAdLoader;
import app.ads.AdInfo;
import app.ads.AdLoadListener;

public class AdLoaderAdapter extends BaseAdProvider implements AdProvider {
	public AdCacheManager cacheManager;

	public AdLoaderAdapter(AdContext adContext) {
		super(adContext);
		this.cacheManager = new AdCacheManager();
		cacheHandler = new AdCacheHandler(cacheManager);
	}

	@Override
	public void loadInterstitial(Context context, final AdInfo info, final InterstitialCallback cb) {
		// The loader is built on the caller's thread; only load runs on AdExecutor.
		final InterstitialAdLoader loader = new InterstitialAdLoader(context,
				cacheManager.getEntry(info.getName()), info, adContext, cb);
		AdExecutor.execute(new Runnable() {
			@Override
			public void run() {
				loader.load(new AdLoadListener() {
					@Override
					public void onAdLoaded() {
						// Stored only from onAdLoaded, so a loader that never reports success is
						// not recorded.
						loadedAds.put(info.getName(), loader);
					}
				});
			}
		});
	}

	@Override
	public void loadRewarded(Context context, final AdInfo info, final RewardedCallback cb) {
		final RewardedAdLoader loader = new RewardedAdLoader(context,
				cacheManager.getEntry(info.getName()), info, adContext, cb);
		AdExecutor.execute(new Runnable() {
			@Override
			public void run() {
				loader.load(new AdLoadListener() {
					@Override
					public void onAdLoaded() {
						loadedAds.put(info.getName(), loader);
					}
				});
			}
		});
	}

}
