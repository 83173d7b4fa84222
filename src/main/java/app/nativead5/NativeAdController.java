/*
 * Loads native ads for one placement through the inherited loader; createFetcher gives each slot's
 * listener to a new callback adapter. It also sends metrics about the currently cached ad.
 * setCustomText stores a source string and sends a load success. reportResult sends a load failure
 * with the error's code and message. Both report methods do nothing unless a cached ad exists
 * whose container is a NativeAdBase with ad info.
 */
package app.nativead5;

import app.adcache.AdLoader2;
import app.adcache.AdRequest2;
import app.ads11.AdContainer;
import app.ads11.AdError2;
import app.ads11.AdWrapper;
import app.report.AdEvent;
import app.adbase.NativeAdBase;

public final class NativeAdController extends AdLoader2<NativeAdSlot> {

    public NativeAdController(String placementId) {
        super(placementId);
    }

    public final void setCustomText(final String text) {
        // The field is read once into a local, so every check and the final use apply to the same
        // cached ad.
        AdWrapper next = cachedAd;
        if (next == null) {
            return;
        }
        AdContainer adContainer = next.getContainer();
        if (adContainer == null) {
            return;
        }

        if (!(adContainer instanceof NativeAdBase)) {
            return;
        }

        if (adContainer.getAdInfo() == null) {
            return;
        }
        // The text is written into the info before sending, so the success metric includes it.
        adContainer.getAdInfo().setSource(text);
        new AdEvent.MetricsSender().sendLoadSuccess(adContainer.getAdInfo());
    }

    public final void reportResult(final AdError2 error) {
        AdWrapper next = cachedAd;
        if (next == null) {
            return;
        }
        AdContainer adContainer = next.getContainer();
        if (adContainer == null) {
            return;
        }

        if (!(adContainer instanceof NativeAdBase)) {
            return;
        }

        if (adContainer.getAdInfo() == null) {
            return;
        }

        // Once the guards pass, error must be non-null because its code and message are read.
        new AdEvent.MetricsSender().sendLoadFailure(adContainer.getAdInfo(), Integer.valueOf(error.getCode()), error.getMessage());
    }

    @Override
    public final AdRequest2 createFetcher(NativeAdSlot ad) {
        // Each request gets its own adapter, so one load's listener is never shared with another.
        AdRequest2 fetcher = new NativeAdCallbackAdapter();
        NativeAdCallbackAdapter adapter = (NativeAdCallbackAdapter) fetcher;

        adapter.setListener(ad.listener);

        return fetcher;
    }

    public final AdWrapper getAd() {
        return cachedAd;
    }

    public final void loadAd(NativeAdSlot ad, NativeAdListener l) {
        // The listener is stored on the slot before loading, so createFetcher, which copies
        // ad.listener, can pick it up.
        ad.listener = l;
        super.load(ad);
    }
}
