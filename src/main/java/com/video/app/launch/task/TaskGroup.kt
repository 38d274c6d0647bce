/*
 * Runs its held tasks in list order on the calling thread through each task's start, so every
 * inner task is timed and logged, and so is the group.
 */
package com.video.app.launch.task

import android.content.Context

class TaskGroup : BaseTask() {

    private val tasks = arrayListOf<LaunchTask>()

    /**
     * The group takes the first added task's priority, or 1 while the list is empty.
     */
    override fun getPriority(): Int {
            if (!tasks.isEmpty()) {
                return tasks[0].priority
            }
            return 1
        }

    fun tasks() = tasks

    override fun execute(context: Context) {
        (tasks)?.let {
            for (task in it) {
                task.start(context)
            }
        }
    }
}
