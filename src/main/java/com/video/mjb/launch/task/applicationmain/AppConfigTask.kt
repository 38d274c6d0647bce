/*
 * Main-thread launch task that hands app config setup to AppConfigTask2.initAppConfig.
 */
package com.video.mjb.launch.task.applicationmain

import android.content.Context
import com.video.bootstrap.launch.AppConfigTask2

class AppConfigTask : BaseApplicationMainTask() {
    override fun execute(context: Context) {
      AppConfigTask2.initAppConfig()
    }
}
