/*
 * Runs blocks on one shared cached pool of daemon threads. For tasks with callbacks, it hands the
 * block's result or throwable to a success or error callback, either on the pool thread itself or
 * posted to the main looper. None of execute, newTask or createTask runs anything: each only
 * captures the block until start, execute, post or postDelayed is called. PostTask.postDelayed
 * waits on the main handler and then submits to the pool, so the block still runs off the main
 * thread.
 */
package tv.athena.util.taskexecutor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * The framework's background pool: execute { }.start() runs a block on it.
 * Tasks with callbacks: newTask { }.onError { }.runOn(ThreadMode.MAIN).onSuccess { }.execute()
 * runs the block in the background and its callbacks where runOn says; createTask { }.post() or
 * .postDelayed(ms) runs a block in the background, now or later.
 */
object TaskExecutor {

    /**
     * Numbers pool threads from 1 upwards, so their names run athena-io-1, athena-io-2 and so on.
     */
    private val count = AtomicInteger()

    internal val ioPool: ExecutorService = Executors.newCachedThreadPool(ThreadFactory { r ->
        Thread(r, "athena-io-" + count.incrementAndGet()).apply { isDaemon = true }
    })

    /**
     * Lazy, so no Handler exists until a delayed post or a MAIN callback needs one; it is tied to
     * the main looper whichever thread touches it first.
     */
    internal val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun execute(block: () -> Unit): Task = Task(block)

    class Task internal constructor(private val block: () -> Unit) {
        fun start() {
            ioPool.execute { block() }
        }
    }

    @JvmStatic
    fun <T> newTask(block: () -> T): CoroutineTask<T> = CoroutineTask(block)

    @JvmStatic
    fun createTask(block: () -> Unit): PostTask = PostTask(block)

    class PostTask internal constructor(private val block: () -> Unit) {
        fun post() {
            ioPool.execute { block() }
        }

        fun postDelayed(delayMillis: Long) {
            mainHandler.postDelayed({ post() }, delayMillis)
        }
    }

    class CoroutineTask<T> internal constructor(private val block: () -> T) {
        private var errorCallback: ((Throwable) -> Unit)? = null
        private var successCallback: ((T) -> Unit)? = null
        /**
         * Callbacks run on the pool thread unless runOn(MAIN) is set; set the mode and callbacks
         * before execute(), since the pool thread reads them only when the block ends.
         */
        private var callbackMode = ThreadMode.IO

        fun onError(callback: (Throwable) -> Unit): CoroutineTask<T> {
            errorCallback = callback
            return this
        }

        fun onSuccess(callback: (T) -> Unit): CoroutineTask<T> {
            successCallback = callback
            return this
        }

        fun runOn(mode: ThreadMode): CoroutineTask<T> {
            callbackMode = mode
            return this
        }

        fun execute() {
            // In IO mode deliver runs the callback inside this try, so a throw from the success
            // callback also reaches the error callback; in MAIN mode the callback is only posted
            // from here.
            ioPool.execute {
                try {
                    val result = block()
                    deliver { successCallback?.invoke(result) }
                } catch (e: Throwable) {
                    deliver { errorCallback?.invoke(e) }
                }
            }
        }

        fun start() = execute()

        private fun deliver(callback: () -> Unit) {
            if (callbackMode == ThreadMode.MAIN) {
                mainHandler.post { callback() }
            } else {
                callback()
            }
        }
    }
}
