package cn.zenrevik.base.util;

import java.util.Locale;

/**
 * Number and text formatting that does not depend on the device's locale.
 */
public class NumberUtils {

    public static String format(String pattern, Object... args) {
        return String.format(Locale.US, pattern, args);
    }
}
