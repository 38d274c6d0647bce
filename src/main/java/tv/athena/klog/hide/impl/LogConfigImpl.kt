/*
 * Collects logging settings through chained setters and, on the first apply, resolves the log
 * directory and starts LogWriter with them. An AtomicBoolean records whether apply has run. Before
 * that, the setters only store values. After it, level and max size are also pushed to LogWriter,
 * while processTag and logPath are ignored. So the tag prefix and path must be set before apply,
 * and later apply calls only log and return.
 */
package tv.athena.klog.hide.impl

import android.util.Log
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import tv.athena.klog.api.ILogConfig
import tv.athena.klog.api.KLog
import tv.athena.klog.api.LogConfigProvider
import tv.athena.klog.hide.writer.LogWriter
import tv.athena.util.Constants
import tv.athena.util.ProcessorUtils
import tv.athena.util.RuntimeInfo
import tv.athena.util.file.FileUtils

object LogConfigImpl : ILogConfig {
    private var TAG = "LogConfig"
    private var maxSize = 0
    private val applied = AtomicBoolean(false)
    private var debugEnabled = RuntimeInfo.isDebuggable
    var logLevel = 0
        private set
    var logPath: String? = null
        private set
    var maxFileBytes: Long = 100L * 1024 * 1024
        private set
    private var tagPrefix = ""
    private var extraTag = ""

    override fun processTag(processTag: String): ILogConfig {
        if (!applied.get()) {
            val processName = ProcessorUtils.processName ?: ""
            val processInfo = processName.replace(".", "-").replace(":", "-")
            // With processTag "main" and process name "com.app:push", the prefix becomes
            // "main__com-app-push"; a null process name leaves just "main__".
            tagPrefix = "${processTag}__${processInfo}"
        }
        return this
    }

    override fun logLevel(level: Int): ILogConfig {
        logLevel = level
        if (applied.get()) {
            LogWriter.instance.setLevel(level)
        }
        return this
    }
    override fun logMaxSize(maxSize: Int): ILogConfig {
        this.maxSize = maxSize
        if (applied.get()) {
            LogWriter.instance.setMaxSize(maxSize)
        }
        return this
    }

    override fun logPath(path: String?): ILogConfig {
        if (!applied.get()) {
            logPath = path
        }
        return this
    }

    override fun logFileMaxBytes(maxBytes: Long): ILogConfig {
        maxFileBytes = maxBytes
        return this
    }

    /**
     * Only the provider's default level is taken, and it goes through logLevel, so it is pushed to
     * LogWriter when already applied.
     */
    override fun setProvider(provider: LogConfigProvider): ILogConfig = logLevel(provider.defaultLevel())

    override fun apply() {
        Log.i(TAG, "apply")
        // getAndSet lets the setup body run once, even when apply is called again or from several
        // threads at the same time.
        if (!applied.getAndSet(true)) {
            // With no path set, logs go to a "logs" subfolder of the Constants root directory.
            if (logPath == null) {
                logPath = File(Constants.instance.rootDir(RuntimeInfo.sAppContext),"logs").path
            }
            // Fall back to the internal files dir when the path is not usable
            if (!FileUtils.isValidPath(logPath!!)) {
                val logDir = File(RuntimeInfo.sAppContext.filesDir, "logs")
                if (!logDir.exists()) logDir.mkdirs()
                logPath = logDir.absolutePath
            }
            Log.e("LogService", "path = $logPath")
            LogWriter.instance.init()
            LogWriter.instance.setLevel(logLevel)
            LogWriter.instance.setMaxSize(maxSize)
            // The writer's own console output is switched off; console logging is instead set on
            // KLog.logService below.
            LogWriter.instance.useConsoleLog(false)
            var cachePath = File(RuntimeInfo.sAppContext.filesDir, "log").path
            // start receives the resolved log path, a separate cache path under filesDir named
            // "log", and the prefix built by processTag.
            LogWriter.instance.start(logPath!!, cachePath, tagPrefix, logLevel, extraTag)

            // Console output follows the debuggable flag; the ?. call does nothing when
            // KLog.logService is null.
            KLog.logService?.enableConsoleLog(debugEnabled)
        }
    }
}
