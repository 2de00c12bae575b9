package cn.zenrevik.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A moment in time; its date string (yyyy-MM-dd) keys the once-a-day settings.
 */
public class KwDate {
    private final Date date;

    /**
     * Now.
     */
    public KwDate() {
        date = new Date();
    }

    public String getDateString() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(date);
    }
}
