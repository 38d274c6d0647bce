package tv.athena.util.report

import kotlin.jvm.JvmStatic

/**
 * Forwards return code reports to the registered listener, if any.
 */
object ReturnCodeRelay {

    private var reporter: ReportListener? = null

    @JvmStatic
    fun reportReturnCode(type: Int, uri: String, time: Long, retCode: String) {
        // With no listener set, the report is silently dropped.
        // The listener takes the message (here the return code string) second and the url last.
        reporter?.reportReturnCode(type, retCode, time, uri)
    }
}
