package tv.athena.klog.api

import android.util.Log

/**
 * Log levels (the values of android.util.Log) and the level used when none is set.
 */
object LogConfigProvider {
    val levels = Levels()

    fun defaultLevel(): Int = levels.debug()

    fun getProvider(): LogConfigProvider = this

    class Levels {
        fun verbose(): Int = Log.VERBOSE
        fun debug(): Int = Log.DEBUG
        fun info(): Int = Log.INFO
        fun warn(): Int = Log.WARN
        fun error(): Int = Log.ERROR
    }
}
