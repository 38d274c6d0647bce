/*
 * Implements ILog by sending each message to two sinks: Android's Log when consoleEnabled is set,
 * and LogWriter's file output. Verbose, debug and info messages reach the file only when they pass
 * a check against LogConfigImpl.logLevel; warn and error messages always go to the file. Each file
 * write passes the tag, two empty strings, zero and the current thread id before the text. Lazy
 * and formatted messages are built separately for each sink, so a message that goes to both sinks
 * is produced twice.
 */
package tv.athena.klog.hide.impl

import android.util.Log
import tv.athena.klog.api.ILog
import tv.athena.klog.api.LogConfigProvider
import tv.athena.klog.hide.writer.LogWriter
import tv.athena.util.RuntimeInfo
import tv.athena.util.format.format

class LogImpl : ILog {
    /**
     * Starts from the debuggable flag; enableConsoleLog can overwrite it at any time.
     */
    private var consoleEnabled: Boolean = RuntimeInfo.isDebuggable

    // Whether a message of the given level goes to the log file
    private fun isLevelEnabled(level: Int): Boolean {
        val currentLevel = LogConfigImpl.logLevel
        // A level passes when the configured logLevel is at or below that level's own value, read
        // live on every call. Any level other than verbose, debug or info always passes.
        return when (level) {
            LogConfigProvider.levels.verbose() -> currentLevel <= LogConfigProvider.levels.verbose()
            LogConfigProvider.levels.debug() -> currentLevel <= LogConfigProvider.levels.debug()
            LogConfigProvider.levels.info() -> currentLevel <= LogConfigProvider.levels.info()
            else -> true
        }
    }

    override fun enableConsoleLog(enabled: Boolean) {
        consoleEnabled = enabled
    }

    override fun v(tag: String, message: () -> Any) {
        // message() is evaluated only for the sinks that are enabled, once per sink.
        if (consoleEnabled) Log.v(tag, message().toString())
        if (isLevelEnabled(LogConfigProvider.levels.verbose())) {
            val t = Thread.currentThread()
            LogWriter.instance.verbose(tag, "", "", 0, t.id, message().toString())
        }
    }

    override fun v(tag: String, format: String, vararg args: Any?) {
        if (consoleEnabled) Log.v(tag, format(format, *args))
        if (isLevelEnabled(LogConfigProvider.levels.verbose())) {
            val t = Thread.currentThread()
            // The format call is repeated here rather than reusing the console string.
            LogWriter.instance.verbose(tag, "", "", 0, t.id, format(format, *args))
        }
    }

    override fun v(tag: String, message: String) {
        if (consoleEnabled) Log.v(tag, message)
        if (isLevelEnabled(LogConfigProvider.levels.verbose())) {
            val t = Thread.currentThread()
            LogWriter.instance.verbose(tag, "", "", 0, t.id, message)
        }
    }

    override fun d(tag: String, format: String, vararg args: Any?) {
        if (consoleEnabled) Log.d(tag, format(format, *args))
        if (isLevelEnabled(LogConfigProvider.levels.debug())) {
            val t = Thread.currentThread()
            LogWriter.instance.debug(tag, "", "", 0, t.id, format(format, *args))
        }
    }

    override fun d(tag: String, message: String) {
        if (consoleEnabled) Log.d(tag, message)
        if (isLevelEnabled(LogConfigProvider.levels.debug())) {
            val t = Thread.currentThread()
            LogWriter.instance.debug(tag, "", "", 0, t.id, message)
        }
    }

    override fun i(tag: String, format: String, vararg args: Any?) {
        if (consoleEnabled) Log.i(tag, format(format, *args))
        if (isLevelEnabled(LogConfigProvider.levels.info())) {
            val t = Thread.currentThread()
            LogWriter.instance.info(tag, "", "", 0, t.id, format(format, *args))
        }
    }

    override fun i(tag: String, message: String) {
        if (consoleEnabled) Log.i(tag, message)
        if (isLevelEnabled(LogConfigProvider.levels.info())) {
            val t = Thread.currentThread()
            LogWriter.instance.info(tag, "", "", 0, t.id, message)
        }
    }

    override fun w(tag: String, format: String, vararg args: Any?) {
        if (consoleEnabled) Log.w(tag, format(format, *args))
        // Warnings skip isLevelEnabled, so they reach LogWriter at any configured level; run only
        // scopes the thread variable.
        run {
            val t = Thread.currentThread()
            LogWriter.instance.warn(tag, "", "", 0, t.id, format(format, *args))
        }
    }

    override fun w(tag: String, message: String) {
        if (consoleEnabled) Log.w(tag, message)
        run {
            val t = Thread.currentThread()
            LogWriter.instance.warn(tag, "", "", 0, t.id, message)
        }
    }

    /**
     * With an exception, the text is followed by "Exception occurs at" and the stack trace from
     * Log.getStackTraceString. This variant ends with a trailing newline, and message() can run
     * twice.
     */
    override fun e(tag: String, message: () -> Any, e: Throwable?) {
        if (consoleEnabled) Log.e(
            tag,
            if (e != null) "${message()} \nException occurs at ${Log.getStackTraceString(e)} \n" else message().toString()
        )
        // Errors are written to the file regardless of logLevel.
        val t = Thread.currentThread()
        LogWriter.instance.error(
            tag,
            "",
            "",
            0,
            t.id,
            if (e != null) "${message()} \nException occurs at ${Log.getStackTraceString(e)} \n" else message().toString()
        )
    }

    /**
     * Unlike the lambda variant, this layout adds no newline after the stack trace.
     */
    override fun e(tag: String, format: String, e: Throwable?, vararg args: Any?) {
        if (consoleEnabled) Log.e(
            tag,
            if (e != null) format(
                format,
                *args
            ) + " \nException occurs at ${Log.getStackTraceString(e)}" else format(format, *args)
        )
        val t = Thread.currentThread()
        LogWriter.instance.error(
            tag,
            "",
            "",
            0,
            t.id,
            if (e != null) format(
                format,
                *args
            ) + " \nException occurs at ${Log.getStackTraceString(e)}" else format(format, *args)
        )
    }

    /**
     * Uses the same layout as the format variant, with the plain message in place of the formatted
     * one.
     */
    override fun e(tag: String, message: String, e: Throwable?) {
        if (consoleEnabled) Log.e(
            tag,
            if (e != null) message + " \nException occurs at ${Log.getStackTraceString(e)}" else message
        )
        val t = Thread.currentThread()
        LogWriter.instance.error(
            tag,
            "",
            "",
            0,
            t.id,
            if (e != null) message + " \nException occurs at ${Log.getStackTraceString(e)}" else message
        )
    }
}
