/*
 * Common state for ad objects: a placement id and a per-instance extras map, started empty.
 */
package app.ad.core;

import java.util.HashMap;
import java.util.Map;

public abstract class AdBase {
    public volatile String placementId;
    public volatile Map<String, Object> extras;

    public AdBase() {
        this.extras = new HashMap<String, Object>();
    }
}
