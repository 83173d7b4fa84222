package app.bidding2;

import app.adconfig.AdConfig2;
import app.adconfig.AdSlotConfig;
import app.admodel.AdResponse;
import app.admodel.AdSourceInfo;
import app.admodel.AdUnit;
import app.admodel.AdWaterfall;
import app.admodel.BidSource;
import app.admodel.KbsBidInfo;
import app.strategy.BidListResponse;
import app.strategy.StrategyMapResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills the strategy responses from the JSON the server's payload text carries: the init source
 * list (type 6), the waterfall configs by position id (type 5) and the bid results (type 7).
 */
public class ResponseFiller {
    /**
     * How long a fetched init list stays valid; the list itself carries no expiry.
     */
    public static final long INIT_LIST_TTL_MS = 60 * 60 * 1000L;
    /**
     * Used when a slot config gives no "expire" (seconds).
     */
    public static final long DEFAULT_EXPIRE_SECONDS = 60 * 60;

    public static ResponseFiller instance;

    public static synchronized ResponseFiller getInstance() {
        if (instance == null) {
            instance = new ResponseFiller();
        }
        return instance;
    }

    /**
     * Puts the config of each requested id found in data into the response. A null data leaves
     * the response without configs. The encrypt mode names how the payload came; it is plain JSON
     * here either way.
     */
    public void fillObjectResponse(List<String> ids, String encryptMode, StrategyMapResponse response, JSONObject data) throws JSONException {
        if (data == null) {
            return;
        }
        Map<String, AdSlotConfig> configs = new HashMap<>();
        for (String id : ids) {
            JSONObject json = data.optJSONObject(id);
            if (json != null) {
                configs.put(id, parseSlotConfig(json));
            }
        }
        response.setConfigs(configs);
    }

    public void fillBidList(BidListResponse response, JSONArray data) throws JSONException {
        if (data == null) {
            return;
        }
        List<AdConfig2> configs = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject json = data.getJSONObject(i);
            AdConfig2 config = new AdConfig2();
            config.setConfigId(json.optString("id"));
            config.setKey(json.getString("key"));
            config.setType(json.optString("type"));
            config.setUrl(json.optString("url"));
            config.setAppId(json.optString("app_id"));
            config.setPackageName(json.optString("package_name"));
            configs.add(config);
        }
        response.setConfigs(configs);
        response.setExpireTime(System.currentTimeMillis() + INIT_LIST_TTL_MS);
    }

    public void fillAdResponse(AdResponse response, JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            JSONObject json = data.getJSONObject(i);
            AdSourceInfo info = new AdSourceInfo();
            info.setPlacementId(json.optString("placement_id"));
            info.setBidPrice(json.getDouble("price"));
            info.currency = json.optString("currency");
            info.setTitle(json.getString("source"));
            info.setCreativeUrl(json.optString("unit_id"));
            info.setClickUrl(json.optString("token"));
            info.setLandingPage(json.optString("auction_id"));
            info.setTrackingUrl(json.optString("notification_data"));
            info.setTimeout(json.optLong("timeout"));
            JSONObject bid = json.optJSONObject("bid_info");
            if (bid != null) {
                KbsBidInfo bidInfo = new KbsBidInfo();
                bidInfo.setBidName(bid.optString("name"));
                bidInfo.setKbsUrl(bid.optString("kbs_url"));
                info.setBidInfo(bidInfo);
            }
            response.addAdSource(info);
        }
    }

    public AdSlotConfig parseSlotConfig(JSONObject json) throws JSONException {
        AdSlotConfig config = new AdSlotConfig();
        config.setSlotId(json.optString("slot_id"));
        config.setSlotName(json.optString("slot_name"));
        config.setPlatform(json.optString("platform"));
        config.setCacheKey(json.optString("cache_key"));
        config.setPageUrl(json.optString("page_url"));
        config.setLoadTimeout(json.optLong("load_timeout", 15000));
        config.setBidTimeout(json.optLong("bid_timeout", 3000));
        config.setGroupTimeout(json.optLong("group_timeout", 5000));
        config.setBiddingFirst(json.optBoolean("bidding_first"));
        config.setExpireTime(System.currentTimeMillis() + json.optLong("expire", DEFAULT_EXPIRE_SECONDS) * 1000);
        List<AdWaterfall> groups = new ArrayList<>();
        JSONArray groupArray = json.optJSONArray("groups");
        if (groupArray != null) {
            for (int i = 0; i < groupArray.length(); i++) {
                JSONObject g = groupArray.getJSONObject(i);
                AdWaterfall group = new AdWaterfall();
                group.setPriority(g.optInt("priority"));
                group.setMaxEcpm(g.optDouble("max_ecpm", 0));
                group.setMinEcpm(g.optDouble("min_ecpm", 0));
                group.setAdUnits(parseUnits(g.optJSONArray("units")));
                groups.add(group);
            }
        }
        config.setWaterfallGroups(groups);
        config.setFallbackUnits(parseUnits(json.optJSONArray("fallback")));
        List<BidSource> sources = new ArrayList<>();
        JSONArray sourceArray = json.optJSONArray("bid_sources");
        if (sourceArray != null) {
            for (int i = 0; i < sourceArray.length(); i++) {
                JSONObject s = sourceArray.getJSONObject(i);
                BidSource source = new BidSource();
                source.setPlatform(s.getString("platform"));
                source.setSourceId(s.optString("source_id"));
                source.setAppId(s.optString("app_id"));
                sources.add(source);
            }
        }
        config.setBidSources(sources);
        return config;
    }

    public List<AdUnit> parseUnits(JSONArray array) throws JSONException {
        List<AdUnit> units = new ArrayList<>();
        if (array == null) {
            return units;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject u = array.getJSONObject(i);
            AdUnit unit = new AdUnit();
            unit.setAdUnitId(u.getString("unit_id"));
            unit.setSourceName(u.getString("source"));
            unit.setEcpm(u.optDouble("ecpm", 0));
            unit.setUrl(u.optString("app_id"));
            unit.setExtra(u.optString("currency"));
            unit.setTimeout(u.optLong("timeout"));
            units.add(unit);
        }
        return units;
    }
}
