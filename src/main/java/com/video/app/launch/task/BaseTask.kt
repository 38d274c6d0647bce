/*
 * Runs a launch task's work through start. It marks the task as running, times the subclass's
 * execute call in wall-clock milliseconds, then logs the name, priority and duration under the
 * LaunchTask tag.
 */
package com.video.app.launch.task

import android.content.Context
import tv.athena.klog.api.KLog

abstract class BaseTask : LaunchTask {

    companion object

    // 1 执行中，2 未执行或已完成
    private var state = 2

    /**
     * 任务名称，默认为类名
     */
    override fun name(): String {
        return this::class.java.simpleName
    }

    override fun start(context: Context) {
        state = 1
        val startTime = System.currentTimeMillis()
        // If execute throws, state stays 1 and no timing line is logged.
        execute(context)
        val endTime = System.currentTimeMillis()
        state = 2
        val pri = priority
        KLog.i("LaunchTask", "${name()} priority $pri done in ${endTime - startTime} ms")
    }

    abstract fun execute(context: Context)
}
