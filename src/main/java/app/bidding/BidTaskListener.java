/*
 * Receives the callbacks of one waterfall unit request started by BidTask and relays them to its
 * BiddingLoader. A finished token leaves the shared pending map, each result counts toward
 * finishing the group and is tracked, and a loaded unit competes as an ad.
 */
package app.bidding;

import app.ad.core.AdError2;
import app.admodel.AdUnit;
import app.ads9.BaseAd;
import app.cache.AdRequest2;

public class BidTaskListener extends AdRequest2 {
    public final BidTask bidTask;

    public BidTaskListener(BidTask bidTask) {
        this.bidTask = bidTask;
    }

    @Override
    public void onFinish(String taskToken) {
        BiddingLoader.pendingBids.remove(taskToken);
    }

    @Override
    public void onResult(BaseAd ad, AdError2 error) {
        BidTask task = bidTask;
        task.loader.incrementLoaded();
        task.loader.reportBidOutcome(task.adUnit, ad, error);
    }

    @Override
    public void onCachedSlot(AdUnit adUnit) {
        BidTask task = bidTask;
        task.loader.reportCachedAd(adUnit, false);
        task.loader.handleAdLoaded(adUnit);
    }
}
