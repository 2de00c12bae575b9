package cn.zenrevik.base.util;

import android.app.PendingIntent;

/**
 * Flags of the app's pending intents.
 */
public class PendingIntentUtils {

    /**
     * The flag that makes a pending intent immutable, which Android asks of every one from API 31.
     */
    public static int getImmutableFlag() {
        return PendingIntent.FLAG_IMMUTABLE;
    }
}
