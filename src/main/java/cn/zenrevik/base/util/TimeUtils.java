package cn.zenrevik.base.util;

import java.util.Calendar;

/**
 * Day keys: a date as the number yyyymmdd, e.g. 20240131.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static int getToday() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }
}
