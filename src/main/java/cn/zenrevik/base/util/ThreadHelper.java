package cn.zenrevik.base.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work to the main thread.
 */
public class ThreadHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Runs the task on the main thread after what is queued there now, even when called on it.
     */
    public static void post(Runnable task) {
        MAIN.post(task);
    }
}
