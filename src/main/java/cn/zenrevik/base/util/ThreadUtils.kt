package cn.zenrevik.base.util

import android.os.Looper

/**
 * Checks on the thread code runs on.
 */
object ThreadUtils {
    /**
     * Throws IllegalStateException with the given message when called off the main thread.
     */
    @JvmStatic
    fun assertMainThread(lazyMessage: () -> String) {
        check(Looper.myLooper() == Looper.getMainLooper(), lazyMessage)
    }
}
