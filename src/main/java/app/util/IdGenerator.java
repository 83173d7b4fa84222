package app.util;

import java.util.UUID;

/**
 * Fresh ids for sessions, requests and shows. Each call gives a new random UUID string.
 */
public final class IdGenerator {

    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
