package cn.zenrevik.base.util

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext

/**
 * One piece of work that runs in a coroutine and can be cancelled while it runs. Its outcome says
 * whether it succeeded (false when it threw) and carries the result.
 */
class CancellableAction<T> {
    @Volatile
    private var job: Job? = null

    fun isDoing(): Boolean = job?.isActive == true

    suspend fun execute(block: suspend () -> T): Outcome<T> {
        job = currentCoroutineContext()[Job]
        return try {
            Outcome(block(), true)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Outcome(null, false)
        } finally {
            job = null
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
    }

    /**
     * The result of the work, or null when it failed.
     */
    class Outcome<T>(private val data: T?, private val success: Boolean) {
        @Suppress("UNCHECKED_CAST")
        fun onResult(callback: (T, Boolean) -> Unit) {
            callback(data as T, success)
        }
    }

    companion object {
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        /**
         * The scope the actions run in, on the main thread.
         */
        @JvmStatic
        fun getScope(): CoroutineScope = scope
    }
}
