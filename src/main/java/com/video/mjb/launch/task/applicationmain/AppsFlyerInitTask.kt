/*
 * Main-thread launch task whose execute does nothing, so starting it has no effect.
 */
package com.video.mjb.launch.task.applicationmain

import android.content.Context

class AppsFlyerInitTask : BaseApplicationMainTask() {
    override fun execute(context: Context) {
    }
}
