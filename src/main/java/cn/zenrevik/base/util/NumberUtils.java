package cn.zenrevik.base.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Number and text formatting that does not depend on the device's locale.
 */
public class NumberUtils {

    public static String format(String pattern, Object... args) {
        return String.format(Locale.US, pattern, args);
    }

    /**
     * The number in the text, or defaultValue when there is none.
     */
    public static int parseInt(String text, int defaultValue) {
        try {
            return text == null ? defaultValue : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The number in the text, or 0 when there is none.
     */
    public static long parse(String text) {
        try {
            return text == null ? 0L : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    /**
     * The text URL-encoded in the charset; empty for null.
     */
    public static String encode(String text, String charset) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, charset);
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
