package tv.athena.klog.hide.archive

import android.util.Log

/**
 * The log float window of debug builds. This app shows none: start() only records that the
 * log service is up.
 */
object FloatWindowManager {
    @Volatile
    var started = false
        private set

    fun start() {
        started = true
        Log.i("FloatWindowManager", "log service started")
    }
}
