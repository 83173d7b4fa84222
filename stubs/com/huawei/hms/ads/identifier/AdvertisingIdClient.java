package com.huawei.hms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the HMS (Huawei Mobile Services) ads identifier client, which asks HMS Core for the
 * device's OAID. There is no HMS Core here: the system property {@code hms.oaid} plays its answer.
 * Unset, the call fails with the IOException the real client throws when HMS Core is missing; set,
 * it returns that value as the id.
 */
public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        String id = System.getProperty("hms.oaid");
        if (id == null) {
            throw new IOException("Service not found: HMS Core is not installed");
        }
        return new Info(id);
    }

    public static final class Info {
        private final String advertisingId;

        public Info(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public String getId() {
            return advertisingId;
        }
    }
}
