/*
 * Builds tracking events and passes them to the Reporter found in the app environment. init stores
 * the environment once and registers SatelliteActivityCallbacks with it; onForeground,
 * onBackground, trackPage and trackContent each build an event through event(), tagged with type,
 * ids, uid and time, and hand it to report.
 */
package satellite.yy.com

import android.app.Activity
import android.support.v4.app.Fragment
import satellite.tracking.log.DefaultLoggerAdapter
import satellite.tracking.log.LoggerAdapter
import satellite.yy.com.collector.Reporter
import satellite.yy.com.lifecycle.AppEnvironment
import satellite.yy.com.lifecycle.SatelliteActivityCallbacks

/**
 * Page tracking: once started, every activity's and fragment's enter and leave, and the app going
 * to the foreground or background, become events handed to the app's Reporter.
 */
object Satellite {
    /**
     * Set once by init; while it is null, events are still built with empty ids but report drops
     * them.
     */
    private var environment: AppEnvironment? = null
    private var loggerAdapter: LoggerAdapter = DefaultLoggerAdapter()
    private var logPrinter = false
    private var uid = 0L

    /**
     * uid: the user the events belong to (0 before sign-in); logFlag: non-zero prints the
     * tracker's own log.
     */
    @JvmStatic
    fun init(environment: AppEnvironment, uid: Long, logFlag: Int) {
        synchronized(this) {
            // Only the first init takes effect; a later one returns before touching uid, the log
            // flag or the callbacks.
            if (this.environment != null) return
            this.environment = environment
        }
        this.uid = uid
        // For example logFlag 2 turns printing on and 0 keeps it off.
        logPrinter = logFlag != 0
        environment.registerActivityLifecycleCallbacks(SatelliteActivityCallbacks())
    }

    fun isLogPrinter(): Boolean = logPrinter

    fun getLoggerAdapter(): LoggerAdapter = loggerAdapter

    fun setLoggerAdapter(adapter: LoggerAdapter) {
        loggerAdapter = adapter
    }

    fun onForeground() = report(event("app").put("action", "foreground"))

    fun onBackground() = report(event("app").put("action", "background"))

    fun trackPage(activity: Activity, resumed: Boolean) =
        report(event("page").put("name", activity.javaClass.name).put("action", if (resumed) "enter" else "leave"))

    fun trackContent(fragment: Fragment, resumed: Boolean) =
        report(event("content").put("name", fragment.javaClass.name).put("action", if (resumed) "enter" else "leave"))

    private fun event(type: String): InfoCollector.Event {
        val env = environment
        return InfoCollector.Event()
            .put("type", type)
            .put("appId", env?.appId ?: "")
            .put("appKey", env?.appKey ?: "")
            .put("deviceId", env?.deviceId ?: "")
            .put("uid", uid.toString())
            .put("time", System.currentTimeMillis().toString())
    }

    /**
     * An environment whose inner environment is not a Reporter silently drops every event.
     */
    private fun report(event: InfoCollector.Event) {
        (environment?.environment as? Reporter)?.report(event)
    }
}
