/*
 * Loads ads for one placement through a bidding source and shows the cached result. prepare
 * attaches the callback to the ad, installs the bidding source and starts the load. Load outcomes
 * reach that callback through its one-shot notify methods. show hands the cached adapter to the
 * main thread, with an AdEventListener wrapping the caller's callback.
 */
package app.ads.loader;

import android.app.Activity;

import app.adapter.AbstractAdAdapter;
import app.bidding.BiddingLoader;
import app.cache.AdLoader2;
import app.ad.core.AdBase;
import app.ad.core.AdError2;
import app.ad.core.AdErrorFactory;
import app.initsdk.AdsManager;
import app.request.LoadableAd;

public final class AdLoadController extends AdLoader2 {

    public AdLoadController(String placement) {
        super(placement);
    }

    @Override
    public final void onLoaded(AdBase ad) {
        LoadableAd loadableAd = (LoadableAd) ad;
        if (loadableAd.callback != null) {
            loadableAd.callback.notifyFailure();
        }
    }

    @Override
    public final void onError(AdBase ad, AdError2 error) {
        LoadableAd loadableAd = (LoadableAd) ad;
        if (loadableAd.callback != null) {
            loadableAd.callback.notifySuccess(error);
        }
    }

    /**
     * Synchronized, so concurrent show calls run one at a time. When nothing is ready, reports
     * the failure through the callback.
     */
    public synchronized final void show(Activity activity, ShowCallback callback) {
        // When nothing is ready, the failure goes to the callback with code "1051" and an empty
        // network code; with a null callback the method just returns.
        if (!isReady()) {
            String code = "1051", networkCode = "";
            if (callback != null) {
                callback.onShowFailed(AdErrorFactory.createWithNetwork(code, networkCode,
                        "No AD."));
            }
            return;
        }
        if (cacheEntry != null && cacheEntry.getAd() instanceof AbstractAdAdapter) {
            // Captured before posting, so the runnable shows this adapter even if cacheEntry
            // changes before it runs.
            final AbstractAdAdapter adapter = (AbstractAdAdapter) cacheEntry.getAd();
            AdsManager.getInstance().runOnMain(new Runnable() {
                @Override
                public void run() {
                    adapter.show(activity, new AdEventListener(adapter, callback));
                }
            });
        }
    }

    public final void prepare(LoadableAd ad, AdLoadCallback cb) {
        // Set before super.load so that results arriving in onLoaded or onError find the callback.
        ad.callback = cb;
        source = new BiddingLoader(placementId, ad);
        super.load(ad);
    }

}
