package navigation;

import android.os.Bundle;

/**
 * Reads page arguments.
 */
public final class ArgumentUtils {
    private ArgumentUtils() {
    }

    /**
     * The argument under key, whatever its type (Serializable, Parcelable, String, ...); null when
     * there are no arguments or no such key.
     */
    @SuppressWarnings("deprecation")
    public static Object get(Bundle arguments, String key) {
        return arguments == null ? null : arguments.get(key);
    }
}
