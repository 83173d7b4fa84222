/*
 * Helpers that split a comma-separated string into a mutable list and join strings with a
 * separator.
 */
package app.bytes;

import java.util.ArrayList;
import java.util.Arrays;

public class StringUtils {

    public static ArrayList<String> splitToList(String strings) {
        String[] split = strings.split(",");
        // String.split never returns null and drops trailing empty strings, so only input made
        // solely of commas, such as ",,", gives null; "" gives a list holding one empty string.
        if (split == null || split.length == 0) return null;
        ArrayList<String> strings2 = new ArrayList<String>(split.length);
        strings2.addAll(Arrays.asList(split));
        return strings2;
    }

    public static String join(String sp, String... strings) {
        // An empty separator also yields "", even when strings are given. Example: join("-", "a",
        // "b") gives "a-b".
        if (strings == null || sp.length() == 0) {
            return "";
        }
        int length = strings.length;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            stringBuilder.append(strings[i]);
            if (i != length - 1) {
                stringBuilder.append(sp);
            }
        }
        return stringBuilder.toString();
    }
}
