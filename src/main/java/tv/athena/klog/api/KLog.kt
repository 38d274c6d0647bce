/*
 * Static logging entry point whose methods each forward to the ILog in logService; Java callers
 * reach them as static methods through JvmStatic.
 */
package tv.athena.klog.api

import tv.athena.klog.hide.impl.LogImpl

/**
 * Logging facade: every call goes to logService (console and log file).
 */
object KLog {
    /**
     * Replaceable at runtime; when set to null, every call returns without logging.
     */
    @JvmStatic
    var logService: ILog? = LogImpl()

    @JvmStatic
    fun v(tag: String, message: String) {
        logService?.v(tag, message)
    }

    @JvmStatic
    fun v(tag: String, format: String, vararg args: Any?) {
        logService?.v(tag, format, *args)
    }

    @JvmStatic
    fun d(tag: String, message: String) {
        logService?.d(tag, message)
    }

    @JvmStatic
    fun d(tag: String, format: String, vararg args: Any?) {
        logService?.d(tag, format, *args)
    }

    @JvmStatic
    fun d(tag: String, message: () -> Any) {
        // The lambda is evaluated here, before the ILog sees the call.
        logService?.d(tag, message().toString())
    }

    @JvmStatic
    fun d(tag: String, message: () -> Any, e: Throwable?) {
        // Without a throwable this is a debug line; with one it is logged at error level through
        // the lambda overload.
        if (e == null) logService?.d(tag, message().toString()) else logService?.e(tag, message, e)
    }

    @JvmStatic
    fun i(tag: String, message: String) {
        logService?.i(tag, message)
    }

    @JvmStatic
    fun i(tag: String, format: String, vararg args: Any?) {
        logService?.i(tag, format, *args)
    }

    @JvmStatic
    fun w(tag: String, message: String) {
        logService?.w(tag, message)
    }

    @JvmStatic
    fun w(tag: String, format: String, vararg args: Any?) {
        logService?.w(tag, format, *args)
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        // Passes a null throwable, the same as e(tag, message, null).
        logService?.e(tag, message, null)
    }

    @JvmStatic
    fun e(tag: String, message: String, e: Throwable?) {
        logService?.e(tag, message, e)
    }

    @JvmStatic
    fun e(tag: String, format: String, e: Throwable?, vararg args: Any?) {
        logService?.e(tag, format, e, *args)
    }

    /**
     * Same as e(tag, message, e); exception below matches the format form of e.
     */
    @JvmStatic
    fun error(tag: String, message: String, e: Throwable?) {
        logService?.e(tag, message, e)
    }

    @JvmStatic
    fun exception(tag: String, format: String, e: Throwable?, vararg args: Any?) {
        logService?.e(tag, format, e, *args)
    }
}
