/*
 * Runs logging work on one low-priority background thread, created lazily with its executor. A
 * task submitted from that thread itself runs inline, so work never queues behind itself; tasks
 * from other threads go onto the unbounded queue.
 */
package cn.zenrevik.base.log

import java.util.concurrent.LinkedTransferQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object LogThread {

    @Volatile
    private var logThreadId: Long? = null
    /**
     * A pool of exactly one thread, whose factory records the thread's id before the thread runs
     * anything.
     */
    private val logExecutor:
        ThreadPoolExecutor by lazy {
        ThreadPoolExecutor(
            1,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            LinkedTransferQueue<Runnable>(),
            ThreadFactory { runnable ->
                Thread(runnable, "kwlog_thread").apply {
                    setLogThreadId(id)
                    priority = Thread.MIN_PRIORITY
                }
            },
            RejectedExecutionHandler { r, executor ->  }
        )
    }

    fun execute(runnable: Runnable?) {
        runnable ?: return
        val logTId = logThreadId
        if (logTId != null && logTId == Thread.currentThread().id) {
            runnable.run()
        } else {
            getExecutor()?.execute(runnable)
        }
    }
    @JvmStatic
    fun setLogThreadId(id: Long?) {
        LogThread.logThreadId = id
    }

    private fun getExecutor(): ThreadPoolExecutor {
        return logExecutor
    }

}
