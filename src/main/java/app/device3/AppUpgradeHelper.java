package app.device3;

import android.content.Context;
import android.os.Bundle;

import app.config4.ChannelPrefs;
import app.report.Reporter;

/**
 * Runs when the install bookkeeping sees a new version code: reports the upgrade (old and new
 * version codes as the store recorded them) to the report facade.
 */
public final class AppUpgradeHelper {

    public static void onAppUpgraded(Context context) {
        Bundle extra = new Bundle();
        extra.putString("package", context.getPackageName());
        extra.putLong("version_code", ChannelPrefs.getLong("sp_last_update_ins_vc", 0L));
        extra.putLong("last_version_code", ChannelPrefs.getLong("sp_last_last_update_ins_vc", 0L));
        Reporter.report("app_upgrade", extra);
    }
}
