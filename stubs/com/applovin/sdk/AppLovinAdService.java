/*
 * Stand-in for the AppLovin SDK (com.applovin.sdk, com.applovin.adview): only the members the
 * project calls. Ad services are not rebuilt: a load for a non-empty zone or token fills after a
 * moment on the main thread, an empty one (or a zone listed in AppLovinAdService.noFillZones)
 * fails with the SDK no-fill code 204.
 */
package com.applovin.sdk;

import java.util.HashSet;
import java.util.Set;

public class AppLovinAdService {
    public static final int NO_FILL = 204;
    /** Zones that answer no-fill. */
    public static final Set<String> noFillZones = new HashSet<>();
    private int tokens;

    public String getBidToken() {
        return "al-token-" + (++tokens);
    }

    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        answer(zoneId, listener);
    }

    public void loadNextAdForAdToken(final String token, final AppLovinAdLoadListener listener) {
        answer(token, listener);
    }

    public static void answer(final String key, final AppLovinAdLoadListener listener) {
        AppLovinSdk.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (key == null || key.isEmpty() || noFillZones.contains(key)) {
                    listener.failedToReceiveAd(NO_FILL);
                } else {
                    listener.adReceived(new AppLovinAd(key));
                }
            }
        });
    }
}
