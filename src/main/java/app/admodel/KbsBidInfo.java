/*
 * Holds a bid name and a URL for one bid and prints them as a JSON-like string.
 */
package app.admodel;

/**
 * This class represents very basic bid info.
 */
public class KbsBidInfo {

    public String bidName;
    public String kbsUrl;

    public String getBidName() {
        return bidName;
    }

    public String getKbsUrl() {
        return kbsUrl;
    }

    public void setBidName(String bidName) {
        this.bidName = bidName;
    }

    public void setKbsUrl(String kbsUrl) {
        this.kbsUrl = kbsUrl;
    }

    /**
     * Prints kbsUrl before bidName, and a null field becomes the quoted text null, e.g.
     * {"kbsUrl":"null","bidName":"null"}.
     */
    @Override
    public String toString() {
        return "{" +
                "\"kbsUrl\":\"" + kbsUrl + "\"," +
                "\"bidName\":\"" + bidName + "\"" +
                "}";
    }
}
