/*
 * Initializes ARouter during launch. execute installs ARouterLogger so that routing logs reach
 * KLog, then hands the application object to ARouter.init.
 */
package com.video.mjb.launch.task.applicationio

import android.app.Application
import android.content.Context
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.video.mjb.launch.task.applicationmain.BaseApplicationMainTask
import tv.athena.klog.api.KLog

/**
 * ARouter启动任务
 */
class ARouterTask : BaseApplicationMainTask() {

    override fun execute(context: Context) {
        initRouter(context)
    }

    /**
     * ARouter初始化
     */
    private fun initRouter(context: Context) {
        Log.i("MainProcessInit", "BuildConfig.IS_DEBUG_PACKAGE = false")
        // The logger is set before init, so messages written during init already go through KLog.
        ARouter.setLogger(ARouterLogger("ARouter"))
        (context.applicationContext as? Application)?.let {
            KLog.i("ARouterTask", "ARouter.init")
            // Init runs only when applicationContext is an Application; otherwise the as? cast
            // gives null and ARouter is left uninitialized.
            ARouter.init(it)
        }
    }

    companion object

}
