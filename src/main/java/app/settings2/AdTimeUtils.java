package app.settings2;

import java.util.UUID;

/**
 * Ids of the inner ad stack: the manager's sdk key, request placement ids and bidding tokens.
 * Each call gives a new one, made of the current time in milliseconds and a random part, so ids
 * sort by creation time and never repeat.
 */
public class AdTimeUtils {

    public static String generateId() {
        return System.currentTimeMillis() + "_" + UUID.randomUUID().toString().replace("-", "");
    }
}
