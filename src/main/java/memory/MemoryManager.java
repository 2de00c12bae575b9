package memory;

import android.app.Activity;

import com.bumptech.glide.Glide;

import logging.Logger;

/**
 * Gives memory back when a screen goes away or the system runs short: the image caches shrink.
 */
public class MemoryManager {
    private static final String TAG = "MemoryManager";

    /**
     * Drops the images kept in memory once the screen goes.
     */
    public static void onDestroy(Activity activity) {
        Logger.debug(TAG, "onDestroy " + activity.getClass().getSimpleName());
        Glide.get(activity.getApplicationContext()).clearMemory();
    }

    public static void onLowMemory(Activity activity) {
        Glide.get(activity.getApplicationContext()).onLowMemory();
    }

    public static void onTrimMemory(Activity activity, int level) {
        Glide.get(activity.getApplicationContext()).onTrimMemory(level);
    }
}
