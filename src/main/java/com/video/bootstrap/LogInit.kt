package com.video.bootstrap

import android.app.Application
import com.template.util.BasicConfig
import tv.athena.core.axis.Axis
import tv.athena.klog.api.ILogService

/**
 * Starts the log file writer: logs go to the log dir that BasicConfig sets, one file set per
 * process.
 */
object LogInit {
    fun init(application: Application) {
        val logDir = BasicConfig.getInstance().logDir
        Axis.getService(ILogService::class.java)?.getLogConfig()
            ?.logPath(logDir.absolutePath)
            ?.apply()
    }
}
