package tv.athena.util.log

import android.util.Log

/**
 * Holds the registered [Logger]; until one is registered, messages go to android.util.Log.
 */
object LoggerRegistry {

    @Volatile
    private var logger: Logger? = null

    @JvmStatic
    fun register(logger: Logger) {
        this.logger = logger
    }

    @JvmStatic
    fun error(tag: String, message: String, e: Throwable?) {
        val current = logger
        if (current != null) {
            current.e(tag, message, e)
        } else {
            Log.e(tag, message, e)
        }
    }
}
