package com.video.mjb.launch.task.applicationmain

import android.app.Application
import android.content.Context
import tv.athena.util.RuntimeInfo

class AppsFlyerInitTask : BaseApplicationMainTask() {
    override fun execute(context: Context) {
        // The as? cast yields null rather than throwing if the stored context is not an
        // Application.
        val application = RuntimeInfo.getContext() as? Application
    }
}
