package app.channel;

import android.content.Context;
import android.text.TextUtils;

import app.config4.AppChannelReader;

/**
 * The channel when no Shumeng id exists: the channel the activation server gave (seed), else the
 * channel the package was built for, else the fallback.
 */
public class ChannelFetcher {

    public static String fetch(Context context, String seed, String fallback) {
        if (!TextUtils.isEmpty(seed)) {
            return seed;
        }
        String appChannel = AppChannelReader.readChannel(context);
        return TextUtils.isEmpty(appChannel) ? fallback : appChannel;
    }
}
