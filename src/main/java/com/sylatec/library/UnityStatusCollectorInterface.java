package com.sylatec.library;

import java.util.HashMap;

/**
 * Set by the game engine (SylaTecSDK.setStatusCollector): adds the engine's own status entries
 * (name -> value) to the SDK status bundle that BaseSylaTecProvider collects for the ad SDK.
 */
public interface UnityStatusCollectorInterface {
    void onCollectStatus(HashMap<String, String> statuses);
}
