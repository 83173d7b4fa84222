/*
 * Formats today's date as yyyy-MM-dd with one shared SimpleDateFormat, locking it on each call
 * because that class is not thread-safe.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static String today() {
        synchronized (dateFormat) {
            return dateFormat.format(new Date());
        }
    }
}
