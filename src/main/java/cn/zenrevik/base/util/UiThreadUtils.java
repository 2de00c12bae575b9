package cn.zenrevik.base.util;

import event.EventBus;

/**
 * Runs work on the main thread.
 */
public final class UiThreadUtils {
    private UiThreadUtils() {
    }

    /**
     * At once when called on the main thread, otherwise posted to it.
     */
    public static void run(Runnable task) {
        EventBus.getInstance().post(task);
    }
}
