package navigation;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Reads page arguments without failing on a missing bundle: a null bundle or an absent key gives
 * null (or the default).
 */
public final class BundleUtils {
    private BundleUtils() {
    }

    public static Serializable getSerializable(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getSerializable(key);
    }

    public static Object get(Bundle bundle, String key) {
        return bundle == null ? null : bundle.get(key);
    }

    public static String getString(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getString(key);
    }

    public static int getInt(Bundle bundle, String key, int defaultValue) {
        return bundle == null ? defaultValue : bundle.getInt(key, defaultValue);
    }
}
