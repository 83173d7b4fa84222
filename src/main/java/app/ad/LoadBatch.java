/*
 * Base for a group of placements loaded with a per-placement attempt limit, retryLimit.
 */
package app.ad;

import java.util.List;

public abstract class LoadBatch {

    public int retryLimit;
    public List<String> placementIds;

    public LoadBatch(int retryLimit, List<String> placementIds) {
        this.retryLimit = retryLimit;
        this.placementIds = placementIds;
    }
}
