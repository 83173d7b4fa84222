/*
 * Holds the list of strategy placement units, plus the retry and ranking settings read from
 * AppStrategy's placement config, and loads or queries ads for those units. loadConfig runs in the
 * constructor and again when app_strategy.prop changes. applyConfig replaces the units list
 * wholesale while holding the list's own lock. The queries and loadUncached iterate under that
 * same lock, and loadBatch then hands the chosen units to SequentialBatch or PreloadChain.
 */
package app.ad;

import android.text.TextUtils;

import app.ads10.Interstitial;
import app.config.AppStrategy;
import app.tracking.AdjustTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class StrategyManager {

    public static volatile StrategyManager instance;

    public static StrategyManager getInstance() {
        if (instance == null) {
            synchronized (StrategyManager.class) {
                if (instance == null) {
                    instance = new StrategyManager();
                }
            }
        }
        return instance;
    }

    /**
     * True only when "i_r_p" is exactly "P".
     */
    public boolean parallel;
    /**
     * From "i_m_r_t"; 0 when the key is missing, which makes each batch load nothing.
     */
    public int maxRetry;
    /**
     * From "r_t"; only the value "I_F" changes how hasCachedAd behaves.
     */
    public String rankType;
    /**
     * Final list that is guarded by synchronizing on itself; applyConfig is the only place that
     * changes its contents.
     */
    public final List<String> units;

    public StrategyManager() {
        this.units = new ArrayList<>();
        loadConfig();
    }

    /**
     * Returns the first unit, in list order, that has an interstitial, or null if none does.
     */
    public Interstitial getCachedAd() {
        synchronized (units) {
            if (units.size() == 0) {
                return null;
            }
            for (String placement : units) {
                Interstitial ad = app.ads10.AdManager.getInstance().getInterstitial(placement);
                if (ad != null) return ad;
            }
            return null;
        }
    }

    /**
     * With rankType "I_F", any loaded unit counts. Otherwise only the first unit counts, so units
     * [A, B] with only B loaded give false.
     */
    public boolean hasCachedAd() {
        synchronized (units) {
            if (units.size() == 0) {
                return false;
            }
            if ("I_F".equals(rankType)) {
                for (String placement : units) {
                    if (app.ads10.AdManager.getInstance().hasLoaded(placement)) {
                        return true;
                    }
                }
                return false;
            }
            return app.ads10.AdManager.getInstance().hasLoaded(units.get(0));
        }
    }

    /**
     * Behaves like hasCachedAd under "I_F", whatever rankType is.
     */
    public boolean hasAnyCached() {
        synchronized (units) {
            if (units.size() == 0) {
                return false;
            }
            for (String placement : units) {
                if (app.ads10.AdManager.getInstance().hasLoaded(placement)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Missing keys fall back to 0 or the empty string. An empty "i_h_us" clears the units.
     * Otherwise the value is split on commas with no trimming: "a, b" yields "a" and " b", and
     * trailing empty parts are dropped. The tracker receives the raw string plus a trailing comma.
     */
    public final void applyConfig(JSONObject config) {
        maxRetry = config.optInt("i_m_r_t");
        String placementIds = config.optString("i_h_us");
        parallel = "P".equals(config.optString("i_r_p"));
        rankType = config.optString("r_t");
        AdjustTracker.getInstance().interPlacementIds = placementIds + ",";
        if (TextUtils.isEmpty(placementIds)) {
            synchronized (units) {
                units.clear();
            }
        } else {
            String[] ids = placementIds.split(",");
            synchronized (units) {
                units.clear();
                Collections.addAll(units, ids);
            }
        }
    }

    public boolean load() {
        return loadUncached();
    }

    /**
     * Collects units in order up to the first one that is already loaded. For example, units [A,
     * B, C] with B loaded gives [A]. If the first unit is loaded, nothing is collected and the
     * method returns false.
     */
    public final boolean loadUncached() {
        List<String> toLoad = new ArrayList<>();
        synchronized (units) {
            if (units.size() == 0) {
                return false;
            }
            for (String placement : units) {
                if (app.ads10.AdManager.getInstance().hasLoaded(placement)) {
                    break;
                } else {
                    toLoad.add(placement);
                }
            }
        }
        if (toLoad.size() > 0) {
            return loadBatch(toLoad);
        }
        return false;
    }

    /**
     * A config that fails to parse never reaches applyConfig, so the earlier settings and units
     * stay in place.
     */
    public void loadConfig() {
        String raw = AppStrategy.getInstance().getPlacementConfig();
        try {
            JSONObject config = new JSONObject(raw);
            applyConfig(config);
        } catch (Exception ignored) {
            // Ignore parse errors
        }
    }

    /**
     * When parallel is true, SequentialBatch starts every placement in one pass; otherwise a
     * PreloadChain is started from its first placement. Both receive maxRetry as their attempt
     * limit.
     */
    public final boolean loadBatch(List<String> placements) {
        boolean result;
        if (parallel) {
            SequentialBatch batch = new SequentialBatch(maxRetry, placements);
            result = batch.loadAll();
        } else {
            PreloadChain chain = new PreloadChain(maxRetry, placements);
            result = chain.loadFromStart();
        }
        return result;
    }
}
