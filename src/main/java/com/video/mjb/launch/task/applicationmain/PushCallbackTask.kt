/*
 * Main-thread launch task with an empty execute; starting it runs nothing.
 */
package com.video.mjb.launch.task.applicationmain

import android.content.Context

class PushCallbackTask : BaseApplicationMainTask() {
    override fun execute(context: Context) {
    }
}
