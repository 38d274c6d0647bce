package tv.athena.util.taskexecutor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * The framework's background pool: execute { }.start() runs a block on it.
 */
object TaskExecutor {

    private val count = AtomicInteger()

    internal val ioPool: ExecutorService = Executors.newCachedThreadPool(ThreadFactory { r ->
        Thread(r, "athena-io-" + count.incrementAndGet()).apply { isDaemon = true }
    })

    internal val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun execute(block: () -> Unit): Task = Task(block)

    class Task internal constructor(private val block: () -> Unit) {
        fun start() {
            ioPool.execute { block() }
        }
    }
}
