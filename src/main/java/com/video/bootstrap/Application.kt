/*
 * Sets up the app separately for each of its processes. Android calls attachBaseContext before
 * onCreate, so BasicConfig, RuntimeInfo and RuntimeContext are filled there before
 * LoadDexHelper.install runs. onCreate then sets up logging, the RxJava error handler and the
 * per-process init objects, and last starts LaunchManager. Both callbacks look up the process name
 * through currentProcessName and stop early for ":phoenix" processes; onCreate also stops for
 * ":install" processes.
 */
package com.video.bootstrap

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.util.Log

import com.template.util.BasicConfig
import com.template.util.RuntimeContext
import com.template.util.log.MLog
import com.video.mjb.process.LaunchManager
import com.video.mjb.process.AppProcessInit
import com.video.mjb.process.FileTransferProcessInit
import com.video.mjb.process.MainProcessInit
import com.video.mjb.process.PushProcessInit
import com.video.mjb.process.UploadProcessInit
import com.zalsaza.toolbox.util.TextUtil

import io.reactivex.plugins.RxJavaPlugins

import java.io.BufferedReader
import java.io.File
import java.io.FileReader

import tv.athena.platform.multidex.LoadDexHelper
import tv.athena.platform.multidex.LoadDexActivity
import tv.athena.util.RuntimeInfo

class Application : android.app.Application() {


    companion object {}

    override fun onCreate() {
        super.onCreate()
        val processName = currentProcessName()
        // When the name cannot be found, every check is skipped and full init runs.
        if (processName != null) {
            if (processName.contains(getPhoenixProcessSuffix())) {
                Log.e("Application", "isPhoenixProcess Skip Application Init!")
                return
            }
            if (processName.contains(getInstallProcessSuffix())) {
                Log.e("Application", "Install Process Skip Application Init!")
                return
            }
        }

        // Logging is set up first, so the MLog calls made later in this method have somewhere to
        // write.
        LogInit.init(this)
        HiidoInit.init(this, "MJ002")
        initRxErrorHandler()
        initProcesses()
        LaunchManager.start()
    }

    /**
     * Uses the name already stored in RuntimeInfo when it is non-empty. Otherwise it is worked out
     * again, which is the case inside attachBaseContext before initRuntimeInfo has run.
     */
    fun currentProcessName(): String? {
        val processName = RuntimeInfo.sProcessName
        if (!TextUtil.isNullOrEmpty(processName)) {
            return RuntimeInfo.sProcessName
        }
        return resolveProcessName()
    }

    private fun resolveProcessName(): String? {
        var processName: String?
        try {
            // The cmdline file holds the process name ended by NUL characters.
            val file = File("/proc/${Process.myPid()}/" + "cmdline")
            val mBufferedReader = BufferedReader(FileReader(file))
            val line: String = mBufferedReader.use { it.readLine() }
            processName = line.trim { it <= ' ' }
        } catch (e: Exception) {
            processName = null
        }

        if (processName == null) {
            // Runs from attachBaseContext too, before RuntimeInfo holds the context: ask this Application.
            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            activityManager?.runningAppProcesses?.apply {
                // This stays null if no running process has this pid.
                processName = firstOrNull { it.pid == Process.myPid() }?.processName
            }
        }
        return processName
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        val processName = currentProcessName()
        // Only the phoenix check happens here; an ":install" process still goes on to
        // LoadDexHelper.install with that suffix.
        if (processName != null &&
            processName.contains(getPhoenixProcessSuffix())) {
            Log.e("Application", "isPhoenixProcess Skip  attachBaseContext!")
            return
        }

        // BasicConfig must be filled before initRuntimeInfo, because isDebuggable reads it.
        initBasicConfig()
        initRuntimeInfo()
        RuntimeContext.init(this)
        LoadDexHelper.install(
            this, base,
            getLoadDexActivityClass(), getInstallProcessSuffix()
        )
    }

    /**
     * init the  config info of the application part1
     */
    private fun initBasicConfig() {
        BasicConfig.getInstance().apply {
            setAppContext(this@Application)
        }
        BasicConfig.getInstance().setLogDir("logs")
        BasicConfig.getInstance().setRootDir("templateapp")
    }


    /**
     * The exact process name picks the init objects. For example, "com.video.mjb:upload" gets only
     * UploadProcessInit, while the main name, an empty name and any unlisted name all get
     * MainProcessInit and PushProcessInit.
     */
    private fun initProcesses() {
        val processName = currentProcessName() ?: ""
        MLog.info("Application", "processInit processName:$processName")
        val processInitArray: Array<AppProcessInit> = when (processName) {
            "com.video.mjb" -> arrayOf(MainProcessInit(), PushProcessInit())
            "com.video.mjb:upload" -> arrayOf(UploadProcessInit())
            "com.video.mjb:FileTransferProcess" -> arrayOf(FileTransferProcessInit())
            else -> arrayOf(MainProcessInit(), PushProcessInit())
        }
        // map is used only to call init on each object in array order; the list it returns is
        // thrown away.
        processInitArray.map {
            it.init(this, processName)
        }
    }

    private fun getInstallProcessSuffix() = ":install"

    private fun getPhoenixProcessSuffix() = ":phoenix"

    private fun getLoadDexActivityClass(): Class<*> {
        return LoadDexActivity::class.java
    }

    /**
     * init the  config info of the application part2
     */
    private fun initRuntimeInfo() {
        // Each argument is evaluated when its call is reached, so the mainProcess comparison reads
        // sPackageName and sProcessName after packageName and processName have been called earlier
        // in the chain.
        RuntimeInfo.sdk(this)
            .packageName(applicationInfo.packageName)
            .processName(
                currentProcessName() ?: ""
            )
            .debuggable(
                isDebuggable()
            ).mainProcess(
                TextUtil.equal(
                    RuntimeInfo.sPackageName, RuntimeInfo.sProcessName
                )
            )
    }

    private fun isDebuggable(): Boolean {
        return BasicConfig.getInstance().isDebuggable
    }

    private fun initRxErrorHandler() {
        //捕获RxJava异常，防止crash
        RxJavaPlugins.setErrorHandler { throwable ->
            // Defining our own ErrorHandler
            if (isDebuggable()) {
                // As we're in development we better crash the app here
                throw RuntimeException(
                    "RxJava default error handler catches an exception, and rethrows",
                    throwable
                )
            } else {
                // As we're in production, maybe, well, we won't make the app crash when we fail to deliver an exception,
                // instead, log an error
                MLog.error(
                    "RxJava",
                    "RxJava default error handler catches exception, log only",
                    throwable
                )
            }
        }
    }


    override fun onTrimMemory(level: Int) {
        // Exceptions thrown by the superclass trim callbacks are logged instead of ending the
        // process.
        try {
            super.onTrimMemory(level)
        } catch (e: Throwable) {
            MLog.error("Application", "onTrimMemory Error", e)
        }
    }

    override fun onLowMemory() {
        try {
            super.onLowMemory()
        } catch (e: Throwable) {
            MLog.error("Application", "onLowMemory Error", e)
        }
    }
}
