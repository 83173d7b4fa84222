package app.adconfig;

import java.io.Serializable;

/**
 * One network's entry of the strategy server's init source list: the key of its SDK loader in
 * AdapterRegistry, the config id and url reported with the init, and the network's app id and
 * package name. Kept by key in AdsManager.networks and persisted with BidListResponse.
 */
public class AdConfig2 implements Serializable {
    public String configId;
    public String key;
    public String type;
    public String url;
    public String appId;
    public String packageName;

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "AdConfig2{key='" + key + "', type='" + type + "', configId='" + configId + "', appId='" + appId + "'}";
    }
}
