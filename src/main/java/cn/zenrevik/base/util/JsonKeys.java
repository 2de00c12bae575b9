package cn.zenrevik.base.util;

import prefs.PreferenceUtils;

/**
 * Keys of the app's stored JSON and settings, and the count of the app's launches.
 */
public final class JsonKeys {
    private static final String KEY_LAUNCH_COUNT = "key_launch_count";

    private JsonKeys() {
    }

    /**
     * How many times the app has been launched, this launch included.
     */
    public static int launchCount() {
        return PreferenceUtils.getInt("", KEY_LAUNCH_COUNT, 0);
    }

    /**
     * Counts one launch of the app.
     */
    public static void countLaunch() {
        PreferenceUtils.putInt("", KEY_LAUNCH_COUNT, launchCount() + 1, false);
    }

    /**
     * The tab a page opens on, in the JSON of its page URI.
     */
    public static final String KEY_INDEX = "key_index";
}
