/*
 * Picks a channel from the install referrer stored in ChannelPrefs and saves it.
 * checkPendingChannel runs only while a stored counter is positive and decrements the counter on
 * each run. It resolves the referrer against its candidates, URL-decodes the result and takes the
 * channel from the query parameters.
 */
package app.channel;

import android.text.TextUtils;

import app.config2.SdkFacade;
import app.config4.AppChannelReader;
import app.config4.ChannelPrefs;
import app.logging.Log2;
import app.device3.PackageNameReader;

import java.net.URLDecoder;
import java.util.HashMap;

public class ChannelResolver {

    /**
     * A pending value that matches a known one, or that came through a Play Store install, is
     * kept; otherwise the first known value is preferred.
     */
    public static String resolveChannel(ChannelPrefs.Entry pending, String[] known) {
        if (pending == null || TextUtils.isEmpty(pending.value)) {
            return known != null && known.length >= 1 ? known[0] : null;
        }

        if (known != null && known.length > 0) {
            for (String item : known) {
                if (item.equals(pending.value)) {
                    return item;
                }
            }
        }

        String installer = PackageNameReader.getInstaller(SdkFacade.getContext2());
        if ("com.android.vending".equals(installer)) {
            return pending.value;
        }

        if (known != null && known.length > 0) {
            return known[0];
        }

        return (pending.value.toLowerCase().contains("utm_source=google-play")) ? null : pending.value;
    }

    public static void checkPendingChannel() {
        // The counter sets the number of passes: a stored 3 lets three calls run, each writing
        // back one less.
        long expireAt = ChannelPrefs.getLong("sp_key_chl_c_cge_c", 0);
        if (expireAt <= 0) {
            return;
        }

        ChannelPrefs.getReferrer();
        ChannelPrefs.getReferrerCandidates();
        String raw = resolveChannel(ChannelPrefs.getReferrer(), ChannelPrefs.getReferrerCandidates());
        String channel = "";

        if (raw != null) {
            try {
                raw = URLDecoder.decode(raw, "utf-8");
            } catch (Exception ignored) {
            }

            HashMap<String, String> params = parseQuery(raw);
            if (!params.isEmpty()) {
                channel = params.get("utm_source");
                if (TextUtils.isEmpty(channel)) {
                    channel = params.get("id");
                    if (TextUtils.isEmpty(channel)) {
                        // This fallback applies only when some pair parsed. E.g. the decoded
                        // "a=1&campaigntype=abc" has neither key but contains campaigntype=a, so
                        // it yields cls_adw.
                        channel = raw.contains("campaigntype=a") ? "cls_adw" : "hl_todo";
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(channel)) {
            Log2.trackEvent("pre_request", "update_dtl", AppChannelReader.readChannel(SdkFacade.getContext2()), channel, "not get");
            ChannelPrefs.setChannel(channel);
        }

        ChannelPrefs.putLong("sp_key_chl_c_cge_c",
                ChannelPrefs.getLong("sp_key_chl_c_cge_c", 0) - 1);
    }

    public static HashMap<String, String> parseQuery(String raw) {
        HashMap<String, String> out = new HashMap();

        String[] pairs = raw.split("&");
        for (String pair : pairs) {
            // split drops trailing empty parts, so "k=" and "flag" give one part and "a=b=c" gives
            // three. All of these are skipped, and a repeated key keeps its last value.
            String[] parts = pair.split("=");
            if (parts.length == 2) {
                out.put(parts[0], parts[1]);
            }
        }

        return out;
    }
}
