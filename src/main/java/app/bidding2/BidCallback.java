/*
 * Receives a load outcome: slot configs keyed by position id, or an error.
 */
package app.bidding2;

import app.adconfig.AdSlotConfig;
import app.ad.core.AdError2;

import java.util.Map;

public interface BidCallback {
    void onSuccess(Map<String, AdSlotConfig> configs);

    void onError(AdError2 error);
}
