/*
 * Builds small event bundles keyed by "name_s" and sends them through SdkFacade.dispatchCallback
 * on channel "adjust_wp" with id 84071797. One reports a default-based local init; the other
 * reports a blocked init with a "reason_s".
 */
package app.adjust;

import android.os.Bundle;

import app.config2.SdkFacade;

public class AdjustEvents {
    public static void reportLocalInit() {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "local_init_adjust");
        SdkFacade.dispatchCallback("adjust_wp", 84071797, bundle);
    }

    public static void reportInitBlocked(String reason) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "not_allow_init_adjust");
        bundle.putString("reason_s", reason);
        SdkFacade.dispatchCallback("adjust_wp", 84071797, bundle);
    }
}
