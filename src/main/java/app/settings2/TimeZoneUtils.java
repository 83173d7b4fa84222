/*
 * Reports the device time zone's current offset from UTC in the unit the caller picks.
 */
package app.settings2;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/***************************************************************************
 * 工具类 : 有关设备时区的一些方法
 */
public class TimeZoneUtils {
  /**
   * 获取当前时区相对 UTC 的偏移量，按指定时间单位返回
   */
  public static long getTimezoneOffset(TimeUnit outputTimeUnit) {
    Calendar calendar = Calendar.getInstance();
    long timeStamp = calendar.getTimeInMillis();
    // The offset is taken at the current instant, so it includes daylight saving. At UTC+8 this is
    // 28800000 ms, and TimeUnit.HOURS turns it into 8; convert truncates, so UTC+5:30 in hours
    // gives 5.
    long offset = calendar.getTimeZone().getOffset(timeStamp);
    return outputTimeUnit.convert(offset, TimeUnit.MILLISECONDS);
  }
}
