package logging;

import android.util.Log;

/**
 * Writes keyed log records (the key is the tag) to the system log.
 */
public final class KeyValueStore {
    private KeyValueStore() {
    }

    public static void debug(String key, String value) {
        Log.d(key, String.valueOf(value));
    }

    public static void info(String key, String value) {
        Log.i(key, String.valueOf(value));
    }

    /**
     * Keeps one record under its key, at the given level (0 information, 1 warning, 2 error).
     */
    public static void put(String key, String value, int level) {
        Log.println(level >= 2 ? Log.ERROR : level == 1 ? Log.WARN : Log.INFO, key, String.valueOf(value));
    }
}
