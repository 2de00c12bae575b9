package stat;

import android.app.Activity;

import logging.Logger;

/**
 * Where the app's statistics say a launch came from: its source and extra, as the launching
 * screen read them.
 */
public class StatHelper {
    private static String source = "";
    private static String extra = "";

    public static void setSource(Activity activity, String launchSource) {
        source = launchSource == null ? "" : launchSource;
        Logger.debug("StatHelper", activity.getClass().getSimpleName() + " source:" + source);
    }

    public static void setExtra(Activity activity, String launchExtra) {
        extra = launchExtra == null ? "" : launchExtra;
        Logger.debug("StatHelper", activity.getClass().getSimpleName() + " extra:" + extra);
    }
}
