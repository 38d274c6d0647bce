/*
 * Adapts the Logger interface to KLog, so code that logs through LoggerRegistry reaches KLog. Each
 * method passes its tag, format or message, throwable and spread varargs on unchanged.
 */
package tv.athena.platform

import tv.athena.klog.api.KLog
import tv.athena.util.log.Logger

class LogDelegate : Logger {
    override fun v(tag: String, format: String, vararg args: Any) {
        KLog.v(tag,format, *args)
    }

    override fun i(tag: String, format: String, vararg args: Any) {
        KLog.i(tag,format, *args)
    }

    override fun d(tag: String, message: () -> Any, e: Throwable?) {
        KLog.d(tag, message , e)
    }

    override fun e(tag: String, format: String, e: Throwable?, vararg args: Any) {
        KLog.e(tag, format, e, *args)
    }

}
