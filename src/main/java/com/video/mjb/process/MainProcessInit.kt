/*
 * Initializes the main process. After the base setup it records whether the app is in the
 * foreground, runs the main-thread launch tasks synchronously and posts the IO and deferred tasks.
 * It then registers the activity lifecycle service from Axis, if one is available. onTerminate
 * unsubscribes this object from SlyBridge after the base teardown.
 */
package com.video.mjb.process

import android.app.Application
import android.support.annotation.Keep
import com.template.util.IActivityLifecycleService
import tv.athena.core.axis.Axis
import tv.athena.core.module.SlyBridge

/**
 * des : 主进程初始化的Bll
 */
@Keep
class MainProcessInit : AppProcessInit() {
    override fun init(application: Application, processName: String) {
        super.init(application, processName)
        LaunchManager.checkAppForeground(application)
        LaunchManager.startMainTasks()
        LaunchManager.startIoTasks()
        registerActivityLifecycle(application)
    }

    override fun onTerminate() {
        super.onTerminate()
        SlyBridge.unsubscribe(this)
    }

    companion object {
        const val TAG = "MainProcessInit"
    }

    private fun registerActivityLifecycle(application: Application){
        Axis.getService(IActivityLifecycleService::class.java)?.registerActivityLifecycle(application)
    }

}
