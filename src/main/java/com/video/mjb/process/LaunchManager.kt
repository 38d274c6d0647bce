/*
 * Schedules app startup work in groups. Its init builds six main-thread tasks, two IO task groups
 * and one deferred group, and sizes initLatch to the IO count. startMainTasks runs the main tasks
 * in order on the calling thread. startIoTasks posts each IO group to TaskExecutor, counting
 * initLatch down after each, and posts the deferred group 4 seconds later. start launches
 * coroutines for immediateTasks and for pendingTasks, the latter waiting until all IO groups have
 * finished.
 */
package com.video.mjb.process

import android.app.ActivityManager
import android.content.Context
import com.video.app.launch.task.LaunchTask
import com.video.app.launch.task.TaskGroup
import com.video.mjb.launch.task.applicationio.ARouterTask
import com.video.mjb.launch.task.applicationio.SatelliteTask
import com.video.mjb.launch.task.applicationmain.AppConfigTask
import com.video.mjb.launch.task.applicationmain.AppsFlyerInitTask
import com.video.mjb.launch.task.applicationmain.NetWorkTask
import com.video.mjb.launch.task.applicationmain.PushCallbackTask
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo
import tv.athena.util.taskexecutor.TaskExecutor
import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.GlobalScope
import kotlinx.coroutines.experimental.launch
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 启动任务管理：主线程任务与子线程任务的分组调度
 */
object LaunchManager {

    private val mainTasks = ArrayList<LaunchTask>()
    private val ioTasks = ArrayList<LaunchTask>()
    private val deferredTasks = ArrayList<LaunchTask>()

    internal val immediateTasks = ArrayList<LaunchTask>()
    private val pendingStarted = AtomicBoolean(false)
    internal val pendingTasks = ArrayList<LaunchTask>()
    /**
     * Holds one count per IO task. PendingTasksStarter waits on it before running pendingTasks.
     */
    internal val initLatch: CountDownLatch

    /**
     * Runs once on first access to the object; a task with the wrong priority makes it throw, so
     * that first use of LaunchManager fails.
     */
    init {
        // 对主线程任务加入队列
        mainTasks.addMainTask(AppConfigTask())
        mainTasks.addMainTask(NetWorkTask())
        mainTasks.addMainTask(ARouterTask())
        mainTasks.addMainTask(AppsFlyerInitTask())
        mainTasks.addMainTask(SatelliteTask())
        mainTasks.addMainTask(PushCallbackTask())

        // 子线程任务加入队列
        ioTasks.addIoTask(TaskGroup().apply { tasks() })
        ioTasks.addIoTask(TaskGroup().apply { tasks() })
        // Sized before the deferred group is added, so deferredTasks never hold up pendingTasks;
        // with two IO groups the latch starts at 2.
        initLatch = CountDownLatch(ioTasks.size)
        deferredTasks.addIoTask(TaskGroup().apply { tasks() })
    }


    /**
     * Sets appForeground from this process's importance: FOREGROUND or VISIBLE gives true, while
     * any other value, a missing process entry or a null service gives false. On an exception the
     * flag keeps its previous value.
     */
    fun checkAppForeground(context: Context) {
        try {
            val activityManager = context.getSystemService(android.content.Context.ACTIVITY_SERVICE) as? ActivityManager
            val importance = activityManager?.run {
                runningAppProcesses?.firstOrNull { it.pid == android.os.Process.myPid() }?.importance
            }
            KLog.i("LaunchManager", "importance = $importance")
            appForeground = importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                    importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
        } catch (e: Throwable) {
            KLog.e("LaunchManager", "importance", e)
        }
    }

    private var appForeground = false

    fun startMainTasks() {
        mainTasks.forEach {
            it.start(RuntimeInfo.getContext())
        }
    }

    fun startIoTasks() {
        ioTasks.forEach { task ->
            TaskExecutor.createTask {
                task.start(RuntimeInfo.getContext())
                // Counted down only after start returns, so a group counts as done once its start
                // call has finished.
                initLatch.countDown()
            }.post()
        }

        // The deferred group runs about 4000 ms after posting and is not tracked by initLatch.
        deferredTasks.forEach { task ->
            TaskExecutor.createTask {
                task.start(RuntimeInfo.getContext())
            }.postDelayed(4000L)
        }

    }

    /**
     * Accepts only priority 0 tasks, which the message ties to Scheduler.ApplicationMain; anything
     * else throws instead of being added.
     */
    private fun ArrayList<LaunchTask>.addMainTask(element: LaunchTask) {
        if (element.priority != 0) {
            throw RuntimeException("check scheduler thread on ${element.name()} is Scheduler.ApplicationMain?")
        }
        add(element)
    }

    /**
     * Same check for priority 1, the ApplicationIO case.
     */
    private fun ArrayList<LaunchTask>.addIoTask(element: LaunchTask) {
        if (element.priority != 1) {
            throw RuntimeException("check scheduler thread on ${element.name()} is Scheduler.ApplicationIO?")
        }
        add(element)
    }

    private val immediateStarted = AtomicBoolean(false)

    /**
     * Runs the immediate tasks, and the pending ones once both IO groups are done, off the main
     * thread. A second call does nothing.
     */
    fun start() {
        // compareAndSet lets only the first caller launch each starter, even across threads.
        if (immediateStarted.compareAndSet(false, true)) {
            GlobalScope.launch { ImmediateTasksStarter.INSTANCE.invoke(this) }
        }
        if (pendingStarted.compareAndSet(false, true)) {
            GlobalScope.launch { PendingTasksStarter.INSTANCE.invoke(this) }
        }
    }

    internal class ImmediateTasksStarter internal constructor() : (CoroutineScope) -> Unit {
        override fun invoke(it: CoroutineScope) {
            for (e in LaunchManager.immediateTasks) {
                e.start(RuntimeInfo.getContext())
            }
        }

        companion object {
            internal val INSTANCE = ImmediateTasksStarter()
        }
    }

    internal class PendingTasksStarter private constructor() : (CoroutineScope) -> Unit {
        override fun invoke(it: CoroutineScope) {
                // Blocks this coroutine's thread until every IO group has counted down, then runs
                // pendingTasks in list order.
                LaunchManager.initLatch.await()
                for (e in LaunchManager.pendingTasks) {
                    e.start(RuntimeInfo.getContext())
                }
        }

        companion object {
            internal val INSTANCE = PendingTasksStarter()
        }
    }

    /**
     * Adapts a no-argument callback to a function taking Unit?, ignoring the argument.
     */
    internal class ArgumentIgnoringCallback(private val callback: () -> Unit) : (Unit?) -> Unit {
        override fun invoke(p1: Unit?) {
            callback.invoke()
        }
    }
}
