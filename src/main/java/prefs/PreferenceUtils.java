/*
 * Static helpers that read and write typed values. Each call resolves its file through prefs, and
 * each put goes through save, which chooses between commit and apply.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.zenrevik.kwmusiccar.KwApp;

/**
 * The app's stored settings: each value lives under a key in a named preferences file (an empty
 * name is the app's default file). A put with commit true is written at once, otherwise in the
 * background.
 */
public class PreferenceUtils {
    private static final String DEFAULT_FILE = "kwmusic_config";

    /**
     * TextUtils.isEmpty is true for both null and "", so prefs(null) and prefs("") open the same
     * file as prefs("kwmusic_config"). Every file is opened private to the app.
     */
    private static SharedPreferences prefs(String file) {
        return KwApp.getInstance().getSharedPreferences(TextUtils.isEmpty(file) ? DEFAULT_FILE : file,
                Context.MODE_PRIVATE);
    }

    /**
     * commit writes to disk before returning and blocks the caller. apply updates memory at once
     * and writes later. Either way, a read made right after the put sees the new value.
     */
    private static void save(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * Getters return defValue when the key is missing. A key stored under another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static boolean getBoolean(String file, String key, boolean defValue) {
        return prefs(file).getBoolean(key, defValue);
    }

    public static void putBoolean(String file, String key, boolean value, boolean commit) {
        save(prefs(file).edit().putBoolean(key, value), commit);
    }

    public static int getInt(String file, String key, int defValue) {
        return prefs(file).getInt(key, defValue);
    }

    public static void putInt(String file, String key, int value, boolean commit) {
        save(prefs(file).edit().putInt(key, value), commit);
    }

    public static long getLong(String file, String key, long defValue) {
        return prefs(file).getLong(key, defValue);
    }

    public static void putLong(String file, String key, long value, boolean commit) {
        save(prefs(file).edit().putLong(key, value), commit);
    }

    public static String getString(String file, String key, String defValue) {
        return prefs(file).getString(key, defValue);
    }

    public static void putString(String file, String key, String value, boolean commit) {
        save(prefs(file).edit().putString(key, value), commit);
    }

    public static float getFloat(String file, String key, float defValue) {
        return prefs(file).getFloat(key, defValue);
    }

    public static void putFloat(String file, String key, float value, boolean commit) {
        save(prefs(file).edit().putFloat(key, value), commit);
    }
}
