/*
 * Holds one process-wide mutable string map plus two fixed answers: the feature check always
 * returns false and the flag always returns 1.
 */
package app.common;

import java.util.HashMap;
import java.util.Map;

public class SharedParams {
    public static final Map<String, String> sharedValues = new HashMap<>();

    public static Map<String, String> getSharedValues() {
        return sharedValues;
    }

    public static boolean isFeatureOff() {
        return false;
    }

    public static int getFlagValue() {
        return 1;
    }
}
