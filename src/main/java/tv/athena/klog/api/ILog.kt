/*
 * Log levels from verbose to error, each as a plain message or a format with arguments; the
 * console switch is separate from the levels.
 */
package tv.athena.klog.api

/**
 * The logger behind the KLog facade.
 */
interface ILog {
    fun enableConsoleLog(enabled: Boolean)
    fun v(tag: String, message: () -> Any)
    fun v(tag: String, format: String, vararg args: Any?)
    fun v(tag: String, message: String)
    fun d(tag: String, format: String, vararg args: Any?)
    fun d(tag: String, message: String)
    fun i(tag: String, format: String, vararg args: Any?)
    fun i(tag: String, message: String)
    fun w(tag: String, format: String, vararg args: Any?)
    fun w(tag: String, message: String)
    /**
     * KLog.d with a non-null throwable arrives here, at error level.
     */
    fun e(tag: String, message: () -> Any, e: Throwable?)
    fun e(tag: String, format: String, e: Throwable?, vararg args: Any?)
    fun e(tag: String, message: String, e: Throwable?)
}
