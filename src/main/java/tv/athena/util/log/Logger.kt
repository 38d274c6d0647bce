package tv.athena.util.log

/**
 * Log sink of the athena util classes; the app registers one with [LoggerRegistry].
 */
interface Logger {
    fun v(tag: String, format: String, vararg args: Any)

    fun i(tag: String, format: String, vararg args: Any)

    fun d(tag: String, message: () -> Any, e: Throwable?)

    fun e(tag: String, format: String, e: Throwable?, vararg args: Any)
}
