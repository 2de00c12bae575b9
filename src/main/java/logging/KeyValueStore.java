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
}
