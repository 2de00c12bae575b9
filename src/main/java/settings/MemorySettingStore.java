/*
 * Serves settings from an in-memory map of key to Integer. Every read returns the given default
 * when the key is absent; otherwise it compares or returns the stored number.
 */
package settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemorySettingStore extends SettingStore {

    private List<String> keys = new ArrayList<>();
    private List<String> otherKeys = new ArrayList<>();
    private Map<String, Integer> values = new HashMap<>();

    @Override
    public boolean getBooleanIsZero(String key, boolean defaultValue) {
        if (values.containsKey(key)) {
            // True only for a stored 0; a stored 1 or 5 gives false.
            return values.get(key) == 0;
        }
        return defaultValue;
    }

    @Override
    public boolean getBooleanIsOne(String key, boolean defaultValue) {
        if (values.containsKey(key)) {
            // True only for a stored 1, so a stored 2 gives false.
            return values.get(key) == 1;
        }
        return defaultValue;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        if (values.containsKey(key)) {
            return values.get(key);
        }
        return defaultValue;
    }
}
