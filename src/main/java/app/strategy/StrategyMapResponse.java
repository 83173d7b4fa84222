package app.strategy;

import app.adconfig.AdSlotConfig;
import app.base.BaseResponse;

import java.util.Map;

/**
 * The waterfall response: slot configs by position id. BidManager persists its whole cache as one
 * of these and reuses it while it has not expired.
 */
public class StrategyMapResponse extends BaseResponse {
    public Map<String, AdSlotConfig> configs;

    public Map<String, AdSlotConfig> getConfigs() {
        return configs;
    }

    public void setConfigs(Map<String, AdSlotConfig> configs) {
        this.configs = configs;
    }

    /**
     * Valid when it holds configs and at least one of them has not expired.
     */
    public boolean isValid() {
        if (configs == null || configs.isEmpty()) {
            return false;
        }
        for (AdSlotConfig config : configs.values()) {
            if (config != null && config.isValid()) {
                return true;
            }
        }
        return false;
    }
}
