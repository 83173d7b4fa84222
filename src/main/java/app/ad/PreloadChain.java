/*
 * Walks a list of placement ids from a given position and preloads the first one
 * InterstitialLoader allows, as an interstitial. A failed load resumes the walk at the next
 * position. Attempts therefore chain through the list until one loads or retryLimit passes over
 * the list are used up.
 */
package app.ad;

import app.ads10.AdRequest2;
import app.ads10.Interstitial;

import java.util.List;

public class PreloadChain extends LoadBatch {
    public PreloadChain(int retryLimit, List<String> list) {
        super(retryLimit, list);
    }

    public boolean loadFromStart() {
        return loadAdFrom(0);
    }

    // Preloads the first loadable placement from the given position; on failure moves on to the next one.
    public final boolean loadAdFrom(int start) {
        // The index runs up to retryLimit times the list size and wraps with modulo; with
        // retryLimit 2 and ids [a, b, c] it visits a, b, c, a, b, c. An empty list returns false
        // at once.
        for (int index = start; index < this.retryLimit * this.placementIds.size(); index++) {
            String str = this.placementIds.get(index % this.placementIds.size());
            if (!InterstitialLoader.getInstance().canLoad(str)) {
                continue;
            } else {
                Interstitial.InterstitialBuilder interstitialAdBuilder = new Interstitial.InterstitialBuilder(app.admanager.AdManager.getAppContext(), str);
                interstitialAdBuilder.setConfig(new AdRequest2.AdRequestBuilder().build());
                app.ads10.BaseAd interstitialAd = interstitialAdBuilder.build();
                final int failedIndex = index;
                interstitialAd.setLoadListener(new app.ads10.LoadListener() {

                    @Override
                    public void onAdLoaded(String str) {
                    }

                    @Override
                    public void onLoadFailed(String str, app.ads11.AdError2 adError2) {
                        // Restarts the scan just after the failed index, keeping the same overall
                        // bound; a successful load does nothing and ends the chain.
                        PreloadChain.this.loadAdFrom(failedIndex + 1);
                    }
                });
                interstitialAd.setPreload(true);
                interstitialAd.load();
                // True means a load was started, not that it succeeded.
                return true;
            }
        }
        return false;
    }
}
