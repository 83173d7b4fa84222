package app.bidding2;

import app.ad.core.AdError2;
import app.adconfig.AdSlotConfig;

/**
 * Receives the slot config BidManager.loadBid finds for one position id, or the error.
 */
public interface BidConfigListener {
    void onSuccess(AdSlotConfig config);

    void onError(AdError2 error);
}
