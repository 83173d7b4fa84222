package app.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import app.admanager.AdCache;
import app.admanager.AdManager;
import app.config3.LegacyConfigStore;

/**
 * Ad unit settings read from the file chosen by AppStrategy's mediation type when the instance is
 * first created.
 */
public final class AdUnitStrategy extends LegacyConfigStore {

    public static volatile AdUnitStrategy instance;
    /**
     * The caches are static, so they outlive resetInstance(); clearCaches() empties the first two.
     */
    public static final ConcurrentMap<String, Pair<String, String>> placementCache = new ConcurrentHashMap<>();
    public static final ConcurrentMap<String, Boolean> enabledCache = new ConcurrentHashMap<>();
    private static final ConcurrentMap<String, String> rawValueCache = new ConcurrentHashMap<>();

    public AdUnitStrategy(final Context context, final String fileName) {
        super(context, fileName);
    }

    public static AdUnitStrategy getInstance() {
        if (instance == null) {
            synchronized (AdUnitStrategy.class) {
                if (instance == null) {
                    instance = new AdUnitStrategy(AdManager.getAppContext(), AppStrategy.getInstance().getStrategyFileName());
                }
            }
        }
        return instance;
    }

    public boolean isMuteEnabled() {
        return 1 == getInt("mute_enable", 0);
    }

    public boolean isSupplyRewardEnabled() {
        return 1 == getInt("supply_reward_enable", 0);
    }

    /**
     * This reads the same key as isMuteEnabled(), but here a missing key counts as enabled.
     */
    public boolean isMuteEnabledByDefault() {
        return 1 == getInt("mute_enable", 1);
    }

    public boolean isPlacementEnabled(final String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // The first result is kept, so later changes to a "_switch" key are not seen until the
        // cache is cleared.
        if (enabledCache.containsKey(key) && enabledCache.get(key) != null) {
            return enabledCache.get(key);
        } else {
            enabledCache.put(key, AppStrategy.getInstance().isSwitchEnabled(key));
            return AppStrategy.getInstance().isSwitchEnabled(key);
        }
    }

    /**
     * This returns null, not an empty list, when the key is missing or empty. For "a,,b" the empty
     * middle entry is kept.
     */
    public ArrayList<String> getInitPlacementIds() {
        final String def = "";
        ArrayList<String> keys = null;
        final String temp = getStringOrDefault("init_placement_ids", def);
        if (!TextUtils.isEmpty(temp)) {
            final String[] tempKeys = temp.split(",");
            keys = new ArrayList<>(tempKeys.length);
            Collections.addAll(keys, tempKeys);
        }
        return keys;
    }

    public String getSdRuleConfig() {
        return getStringOrDefault("sd_r_cfg", "");
    }

    public String getRewardType() {
        final String rewardType = getStringOrDefault("a_r_t", "");
        return TextUtils.isEmpty(rewardType) ? "" : rewardType;
    }

    public long getUnitPreloadLimitTime() {
        return getLong("unit_preload_limit_time", 500L);
    }

    public String getCachePlacement() {
        final String value = getString("a_c_p");
        return value == null ? "" : value;
    }

    public String getRawValue(final String key) {
        return getString(key);
    }

    /**
     * The default is 15000 when the key is absent.
     */
    public long getUnitRequestOverTime() {
        return getLong("unit_request_over_time", 15000L);
    }

    // The stored value has the form "first:second"; parsed pairs are cached per key.
    public Pair getPlacementPair(final String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Lookups go through the singleton rather than this object. Failed parses are not cached
        // and are retried on each call. For example, "abc:def" gives ("abc","def"), while "a:b:c"
        // or ":b" gives null.
        if (!placementCache.containsKey(key) || placementCache.get(key) == null) {
            final String placement = AdUnitStrategy.getInstance().getRawValue(key);
            if (!TextUtils.isEmpty(placement) && placement.contains(":")) {
                final String[] parts = placement.split(":");
                if (parts.length != 2 || TextUtils.isEmpty(parts[0]) || TextUtils.isEmpty(parts[1])) {
                    return null;
                }
                placementCache.put(key, new Pair<>(parts[0], parts[1]));
            } else {
                return null;
            }
        }
        return placementCache.get(key);
    }

    public String getDecodedPlacementId(final String key) {
        final String encoded = getPlacementFirstPart(key);
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        return AdCache.getEntryName(encoded);
    }

    public String getPlacementSecondPart(final String key) {
        final Pair pair = getPlacementPair(key);
        return pair == null ? null : (String) pair.second;
    }

    public String getPlacementFirstPart(final String key) {
        final Pair pair = getPlacementPair(key);
        return pair == null ? null : (String) pair.first;
    }

    public void clearCaches() {
        placementCache.clear();
        enabledCache.clear();
    }

    /**
     * The instance is rebuilt from the current mediation file. Only enabledCache is cleared, so
     * pairs parsed from the old file stay cached.
     */
    public void resetInstance() {
        instance = new AdUnitStrategy(AdManager.getAppContext(), AppStrategy.getInstance().getStrategyFileName());
        enabledCache.clear();
    }
}
