/*
 * Receives a list of ad configs, the listener type passed to BidDataSource.addListener, or an
 * error.
 */
package app.bidding2;

import app.adconfig.AdConfig2;
import app.ad.core.AdError2;

import java.util.List;

public abstract class ConfigCallback {
    public abstract void onSuccess(List<AdConfig2> configs);

    public abstract void onError(AdError2 error);
}
