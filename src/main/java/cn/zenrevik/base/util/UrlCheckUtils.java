package cn.zenrevik.base.util;

/**
 * Checks of URLs before they are loaded.
 */
public final class UrlCheckUtils {
    private UrlCheckUtils() {
    }

    /**
     * True for a non-empty http or https URL.
     */
    public static boolean isValid(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(java.util.Locale.ROOT);
        return (lower.startsWith("http://") && lower.length() > 7) || (lower.startsWith("https://") && lower.length() > 8);
    }
}
