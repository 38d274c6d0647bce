/*
 * Extends BaseApplicationIOTask, so BaseTask.start times and logs its execute call.
 */
package com.video.mjb.launch.task.applicationio

import android.content.Context

class PushTask : BaseApplicationIOTask() {

    override fun execute(context: Context) {
    }

    companion object
}
