/*
 * Abstract backend for ad strategy requests. Its bid, load and batch requests report through
 * callbacks, while fetchBids returns slot configs by position id directly or throws on request
 * failure. addListener registers a receiver for config lists.
 */
package app.bidding2;

import app.adconfig.AdSlotConfig;
import app.admodel.AdSourceCredentials;
import app.admodel.AdStrategyRequestException;

import java.util.ArrayList;
import java.util.Map;

public abstract class BidDataSource {
    public abstract void requestBid(String sdkKey, String pid, String groupId, ArrayList<AdSourceCredentials> sourceCredentialsList, BatchCallback callback);

    public abstract void addListener(ConfigCallback listener);

    public abstract void requestLoad(String sdkKey, String pid, BidCallback callback);

    public abstract void fetchBatch(String posIds, BidCallback callback);

    public abstract Map<String, AdSlotConfig> fetchBids(String sdkKey, String posIds) throws AdStrategyRequestException;
}
