package navigation;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Builds the arguments of a page, one put per value.
 */
public final class BundleBuilder {
    private final Bundle bundle = new Bundle();

    private BundleBuilder() {
    }

    public static BundleBuilder create() {
        return new BundleBuilder();
    }

    /**
     * Puts a String, int, long, boolean, Parcelable or Serializable value; null is stored as
     * null.
     */
    public BundleBuilder put(String key, Object value) {
        if (value == null || value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else {
            bundle.putSerializable(key, (Serializable) value);
        }
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}
