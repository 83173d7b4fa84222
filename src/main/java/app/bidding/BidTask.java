package app.bidding;

import app.admodel.AdUnit;
import app.cache.AdRequest2;
import app.settings2.AdTimeUtils;

import java.util.Map;

public class BidTask implements Runnable {
    public final BiddingLoader loader;
    public final AdUnit adUnit;

    public BidTask(BiddingLoader host, AdUnit unit) {
        loader = host;
        adUnit = unit;
    }

    @Override
    public void run() {
        // The token keys this request in the static pendingBids map, so the fallback stage waits
        // until onFinish removes it.
        String token = AdTimeUtils.generateId();
        Map<String, AdRequest2> map = BiddingLoader.pendingBids;
        AdRequest2 bidRequest = new BidTaskListener(this);
        // Registered before the request starts: a request that fails at once removes it again.
        map.put(token, bidRequest);
        bidRequest.requestWithSlot(token, adUnit, loader.request);
    }
}
