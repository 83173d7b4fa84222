/*
 * Receives a bid request's outcome: either a list of ad source infos or an error.
 */
package app.bidding2;

import app.ad.core.AdError2;
import app.admodel.AdSourceInfo;

import java.util.List;

public abstract class BatchCallback {
    public abstract void onSuccess(List<AdSourceInfo> infos);

    public abstract void onError(AdError2 error);
}
