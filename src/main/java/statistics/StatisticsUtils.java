package statistics;

import logging.KeyValueStore;

/**
 * Builds and sends the app's statistics records: "KEY:value" fields joined by '|'.
 */
public final class StatisticsUtils {
    private StatisticsUtils() {
    }

    public static void append(StringBuilder builder, String key, String value) {
        if (builder.length() > 0) {
            builder.append('|');
        }
        builder.append(key).append(':').append(value);
    }

    /**
     * Sends one record of the given type.
     */
    public static void send(String type, String content) {
        KeyValueStore.put(type, content, 0);
    }
}
