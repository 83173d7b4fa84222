package app.device3;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class TimeZoneUtil {
    public static long getTimeZoneOffset(TimeUnit timeUnit) {
        Calendar calendar = Calendar.getInstance();
        return timeUnit.convert(calendar.getTimeZone().getOffset(calendar.getTimeInMillis()),
            TimeUnit.MILLISECONDS);
    }
}
