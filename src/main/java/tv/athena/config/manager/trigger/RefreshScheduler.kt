/*
 * Keeps a repeating alarm that sends the config refresh broadcast, and sets it again whenever
 * refresh_interval_time changes. init acts once per instance. One second later, a task schedules
 * the alarm and registers the change listener. Each new schedule cancels and replaces the
 * PendingIntent built from the same request code and action, so one alarm stays active.
 */
package tv.athena.config.manager.trigger

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.module.ConfigChangeListener
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo
import tv.athena.util.TimeConstants
import tv.athena.util.taskexecutor.TaskExecutor

class RefreshScheduler {

    private val requestCode = 11112222
    private var initialized = false

    fun init() {
        if (!initialized) {
            initialized = true
            startRefreshTimer()
        }
    }

    @SuppressLint("CheckResult")
    private fun startRefreshTimer() {
        TaskExecutor.createTask {
            scheduleAlarm()
            registerKeyListener()
        }.postDelayed(1000)
    }

    /**
     * set Alarm interval
     */
    private fun scheduleAlarm() {
        RuntimeInfo.getAppContext()?.let { setRefreshAlarm(it) }
    }

    private fun setRefreshAlarm(context: Context) {
        KLog.i("AppConfig", "set repeating refresh config Alarm  ")
        // Aimed at this app's package, so the broadcast reaches the manifest receiver.
        val intent = Intent("action.com.duowan.config.refresh").setPackage(context.packageName)
        // With FLAG_UPDATE_CURRENT, this returns the matching PendingIntent for this request code
        // and intent, so cancel below removes the earlier alarm.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The config value is taken as seconds and turned into milliseconds. For example, 30 gives
        // 30000 ms between broadcasts.
        val millis = AppConfig.getLong("refresh_interval_time", TimeConstants.Converter.toSeconds(6)) * 1000
        // 如果原来的alarm还存在 cancel他
        manager.cancel(pendingIntent)

        // RTC does not wake the device. The first broadcast is due at once, because the start time
        // is now.
        manager.setRepeating(
            AlarmManager.RTC,
            System.currentTimeMillis(),
            millis,
            pendingIntent
        )
    }

    private fun registerKeyListener() {
        KLog.i("AppConfig", "register Key %s Changed Event! ", "refresh_interval_time")
        AppConfig.addListener("refresh_interval_time", object : ConfigChangeListener {
            override fun keyChanged(valuse: String) {
                KLog.i("AppConfig", "Key %s Changed! ", "refresh_interval_time")
                // Reads the interval again from AppConfig instead of using the value passed in.
                scheduleAlarm()
            }
        })
    }
}
