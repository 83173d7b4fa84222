package app.strategy;

import app.adconfig.AdConfig2;
import app.base.BaseResponse;

import java.util.List;

/**
 * The init source list: one AdConfig2 per network. Persisted after a successful init request and
 * reused until its expiry time.
 */
public class BidListResponse extends BaseResponse {
    public List<AdConfig2> configs;
    public long expireTime;

    public List<AdConfig2> getConfigs() {
        return configs;
    }

    public void setConfigs(List<AdConfig2> configs) {
        this.configs = configs;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isValid() {
        return configs != null && !configs.isEmpty() && System.currentTimeMillis() < expireTime;
    }
}
