/*
 * Base Application that sets up runtime info, crash reporting, optional multidex loading and
 * logging at process start. attachBaseContext first records the package and process names in
 * RuntimeInfo. It then starts the crash service with the subclass's app id, and installs multidex
 * only when shouldLoadMultiDex is true. onCreate sets up logging and schedules onDelayedInit only
 * in the process whose name equals the package name, so other processes skip both. Subclasses
 * supply the abstract hooks and may override the log flag, the multidex activity and the process
 * suffix.
 */
package tv.athena.platform

import android.app.Application
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import tv.athena.core.axis.Axis
import tv.athena.crash.api.ICrashService
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog
import tv.athena.klog.api.LogConfigProvider
import tv.athena.platform.multidex.LoadDexActivity
import tv.athena.platform.multidex.LoadDexHelper
import tv.athena.util.ProcessorUtils
import tv.athena.util.RuntimeInfo
import tv.athena.util.StringUtils
import tv.athena.util.log.LoggerRegistry

/**
 * application 基类
 */
abstract class BaseApplication : Application() {

    companion object

    private val mHandler = Handler()
    /**
     * Delay in milliseconds before onDelayedInit runs: 5000 is five seconds after onCreate.
     */
    private val delayTime = 5000L

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        initRuntimeInfo()
        initCrashService()
        if (shouldLoadMultiDex()) {
            LoadDexHelper.install(this,base, getMultiDexActivityClass(),getMultiDexProcessSuffix())
        }
    }

    override fun onCreate() {
        super.onCreate()
        if (TextUtils.equals(packageName, ProcessorUtils.processName)) {
            initLog()
            mHandler.postDelayed({ onDelayedInit() }, delayTime)
            KLog.d("BaseApplication", {"log init finished"})
        }

    }

    private fun initRuntimeInfo() {
        RuntimeInfo.getRuntimeInfo(this)
                .setPackageName(packageName)
                .setProcessName(ProcessorUtils.processName ?: "")
                .setRuntimeInitEnabled(isRuntimeInitEnabled())
                .setLabel(StringUtils.concat(RuntimeInfo.sPackageName,RuntimeInfo.sProcessName))


    }

    private fun initLog() {
        if (shouldInitLog()) {
            Axis.getService(ILogService::class.java)?.getLogConfig()?.setProvider(LogConfigProvider.getProvider())?.apply()
        }
        // The delegate is registered even when shouldInitLog returns false, so LoggerRegistry
        // output still goes to KLog.
        LoggerRegistry.register(LogDelegate())
    }

    private fun initCrashService() {
        Axis.getService(ICrashService::class.java)?.init(getCrashAppId(), "")
    }

    open fun getMultiDexProcessSuffix() = ":athena_async_multiDex_load"

    abstract fun shouldLoadMultiDex(): Boolean
    abstract fun onDelayedInit()
    abstract fun getCrashAppId(): String
    abstract fun isRuntimeInitEnabled(): Boolean
    open fun shouldInitLog() : Boolean = true
    open fun getMultiDexActivityClass(): Class<*> = LoadDexActivity::class.java

}
