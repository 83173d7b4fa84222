package app.device3;

import android.content.Context;

/**
 * The id the Shumeng SDK gave this install: it writes it to the "<package>_dna" preferences under
 * "device_id" (the file and key activation.ShumengIdWaiter watches); "" until it has.
 */
public class ChannelSource {

    public static String read(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_dna", Context.MODE_PRIVATE)
                .getString("device_id", "");
    }
}
