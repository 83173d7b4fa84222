/*
 * Starts a preload for every placement in one pass and retries each one on failure until
 * retryLimit attempts are used. Each attempt must pass canLoad first, so once a gate check fails,
 * that placement gets no further retries.
 */
package app.ad;

import app.ads11.AdError2;
import app.ads10.LoadListener;
import app.ads10.AdRequest2;
import app.ads10.BaseAd;
import app.ads10.Interstitial;
import app.admanager.AdManager;

import java.util.List;

public class SequentialBatch extends LoadBatch {

    public SequentialBatch(int retryLimit, List<String> placementIds) {
        super(retryLimit, placementIds);
    }

    public static boolean retryLoad(SequentialBatch batch, int attempt, String placement) {
        return batch.tryLoad(attempt, placement);
    }

    /**
     * Returns true when at least one placement started loading, not when all of them loaded; the
     * load results arrive later in callbacks.
     */
    public boolean loadAll() {
        boolean allLoaded = false;
        for (String pid : placementIds) {
            if (tryLoad(0, pid)) {
                allLoaded = true;
            }
        }
        return allLoaded;
    }

    public final boolean tryLoad(final int attempt, final String placement) {
        // attempt counts from 0, so retryLimit 3 allows attempts 0, 1 and 2. A retryLimit of 0 or
        // less loads nothing.
        if (attempt >= retryLimit) {
            return false;
        }
        BaseAdLoader loader = InterstitialLoader.getInstance();
        if (!loader.canLoad(placement)) {
            return false;
        }
        Interstitial.InterstitialBuilder builder = new Interstitial.InterstitialBuilder(AdManager.getAppContext(), placement);
        AdRequest2.AdRequestBuilder reqBuilder = new AdRequest2.AdRequestBuilder();
        builder.setConfig(reqBuilder.build());

        BaseAd ad = builder.build();
        ad.setLoadListener(new LoadListener() {
            @Override
            public void onLoadFailed(String placementId, AdError2 error) {
                // Retries the original placement with the next attempt number; the return value is
                // ignored.
                retryLoad(SequentialBatch.this, attempt + 1, placement);
            }

            @Override
            public void onAdLoaded(String placementId) {
                // No-op success callback for preloading
            }
        });
        ad.setPreload(true);
        ad.load();
        return true;
    }
}
