/*
 * Initializes the push process: it resolves a logs directory through DiskCache, creates it if
 * absent, and passes its path to PushManager along with an access key. A failure while creating
 * the directory is logged but keeps the path. A failure while resolving it leaves the path empty,
 * and push is initialized either way.
 */
package com.video.mjb.process

import android.app.Application
import android.support.annotation.Keep
import com.template.push.PushManager
import com.template.util.http.DiskCache
import com.template.util.log.MLog
import tv.athena.klog.api.KLog

/**
 * desc : Push进程的初始化逻辑
 */
@Keep
class PushProcessInit : AppProcessInit() {
    override fun init(application: Application, processName: String) {
        super.init(application, processName)
        //日志路径初始化
        var logPath: String = ""
        try {
            val externalCacheDir = DiskCache.getExternalFilesDir(application,"logs")
            logPath = externalCacheDir.absolutePath
            try {
                if (!externalCacheDir.exists()) {
                    val success = externalCacheDir.mkdirs()
                    if (!success) {
                        MLog.error(TAG, "Can't create log dir $logPath")
                    }
                }
            } catch (e: Exception) {
                MLog.error(TAG, "Set log dir error", e)
            }
        } catch (e: Exception) {
            logPath = ""
            MLog.error(TAG, "Set log dir error", e)
        }
        //初始化推送逻辑
        PushManager.getInstance().initialize(application, "YOUR_PUSH_ACCESS_KEY", logPath)
        KLog.i(TAG, "init processName = $processName")
    }

    companion object {
        private const val TAG = "PushProcessInit"
    }
}
