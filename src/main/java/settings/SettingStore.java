/*
 * Abstract reader of integer-backed settings with one process-wide instance, a MemorySettingStore
 * created when the class loads.
 */
package settings;

public abstract class SettingStore {

    private static final SettingStore instance = new MemorySettingStore();

    public static SettingStore getInstance() {
        return instance;
    }

    public abstract boolean getBooleanIsZero(String key, boolean defaultValue);

    public abstract boolean getBooleanIsOne(String key, boolean defaultValue);

    public abstract int getInt(String key, int defaultValue);
}
