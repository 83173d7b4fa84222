package app.admodel;

import java.io.Serializable;

/**
 * A header-bidding source of a slot config: the AdapterRegistry key of the network's SDK loader
 * (which supplies the bid token), the source id and the network app id sent with the token.
 */
public class BidSource implements Serializable {
    public String platform;
    public String sourceId;
    public String appId;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
