/*
 * Request input: adId keys the cached result, and extras are merged into the adapter's parameter
 * map.
 */
package app.adcache;

import java.util.HashMap;
import java.util.Map;

public abstract class AdRequestParams {
    public Map<String, Object> extras = new HashMap();
    public String adId;
}
