/*
 * Sends app-internal broadcasts with sync outcomes and HTTP state. Both methods put values into an
 * intent with a fixed action, limit delivery to this app's own package, and swallow any Throwable
 * from sendBroadcast, so a failed send never reaches the caller.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.cloudsync.SyncSession;
import app.http.HttpResult;

@Deprecated
public class SettingsBroadcaster {
    public static void broadcastSettings(Context context, SyncSession.EventSource source, int syncResult, boolean hasMore, int compressSyncResult, long compressSyncTimeMillis) {
        Intent intent = new Intent("lBfHeKBYzwezTrnQcqNTCGiADyti.D");
        intent.putExtra("extra_s", hasMore);
        intent.putExtra("extra_m", source.type.code);
        intent.putExtra("extra_c", syncResult);
        intent.putExtra("extra_e", compressSyncResult);
        intent.putExtra("extra_d", compressSyncTimeMillis);
        // setPackage limits delivery to receivers inside this app's package.
        intent.setPackage(context.getPackageName());
        try {
            context.sendBroadcast(intent);
        } catch (Throwable ignored) {
        }
    }

    public static void broadcastState(Context context, @NonNull HttpResult<Integer> httpResult) {
        Intent intent = new Intent("XfhWweCBjJVoWlSKN.JG");
        intent.putExtra("z_e_c", httpResult.code);
        intent.putExtra("h_c", httpResult.statusCode);
        boolean hasResult = false;
        Integer num = httpResult.data;
        // hasResult is true only for non-null data of zero or more: data 0 gives true, while -1 or
        // null gives false.
        if (num != null && num.intValue() >= 0) {
            hasResult = true;
        }
        intent.putExtra("r", hasResult);
        intent.setPackage(context.getPackageName());
        try {
            context.sendBroadcast(intent);
        } catch (Throwable ignored) {
        }
    }
}
