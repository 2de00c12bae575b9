/*
 * Lets Java callers run a Callable on the IO dispatcher through a CancellableAction and receive
 * the result through a callback. doAction only builds the handle: the work starts when setOpt is
 * called, and cancel() is passed on to the same CancellableAction.
 */
package cn.zenrevik.base.util

import java.util.concurrent.Callable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * java层对Kotlin协程的封装，提供可取消的耗时操作
 */
class CancelableActionJavaHelper<T> {

    abstract class Action<T> {
        abstract fun setOpt(callback: ((T, Boolean) -> Boolean)?)
        abstract fun cancel()
    }

    fun doAction(callable: Callable<T>) : Action<T> {

        return object : Action<T>() {
            val cancelableAction = CancellableAction<T>()
            /**
             * Read when the result arrives, not when the work starts, so a later setOpt replaces
             * the callback that receives a running task's result.
             */
            private var optCallback : ((T, Boolean) -> Boolean)? = null
            override fun setOpt(callback: ((T, Boolean) -> Boolean)?) {
                Logger.info(TAG, "doAction->setOpt")
                this.optCallback = callback
                CancellableAction.getScope().launch {
                    val isDoing = cancelableAction.isDoing()
                    // A call made while isDoing() reports true starts nothing new; it only swaps
                    // the callback.
                    if (!isDoing) {
                        Logger.info(TAG, "doAction->setOpt->do")
                        cancelableAction.execute { withContext(Dispatchers.IO) { callable.call() } }
                            .onResult { data, isSuccess -> optCallback?.invoke(data, isSuccess) }
                    } else {
                        Logger.info(TAG, "doAction->setOpt->isDoing-return")
                    }
                }
            }
            override fun cancel() {
                Logger.info(TAG, "doAction->cancel")
                cancelableAction.cancel()
            }
        }
    }
    companion object {
        private const val TAG = "CancelableActionJavaHelper"
    }
}
