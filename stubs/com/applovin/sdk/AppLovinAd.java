/*
 * Stand-in for the AppLovin SDK (com.applovin.sdk, com.applovin.adview): only the members the
 * project calls. Ad services are not rebuilt: a load for a non-empty zone or token fills after a
 * moment on the main thread, an empty one (or a zone listed in AppLovinAdService.noFillZones)
 * fails with the SDK no-fill code 204.
 */
package com.applovin.sdk;

public class AppLovinAd {
    private final String zoneId;

    public AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getType() {
        return "REGULAR";
    }
}
