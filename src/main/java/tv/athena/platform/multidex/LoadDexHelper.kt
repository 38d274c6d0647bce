/*
 * Loads secondary dex files on devices below API 21, with a handshake between two processes. In
 * the main process, whose name equals the package name, install checks a saved flag. If the flag
 * is not set, it starts a LoadDexThread, which launches activityClass in another process, and
 * blocks on loadDexLock until that thread's handler is messaged. In a process whose name contains
 * processName, a lifecycle callback makes the created activityClass instance run MultiDex.install
 * in the background. It then replies through the Messenger carried in its intent, finishes and
 * exits that process. Both branches end by calling MultiDex.install in the current process.
 */
package tv.athena.platform.multidex

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.Process
import android.support.multidex.MultiDex
import android.text.TextUtils
import android.util.Log
import tv.athena.klog.api.KLog
import tv.athena.util.ProcessorUtils
import tv.athena.util.SpKeys
import tv.athena.util.listener.PreferenceHelper
import tv.athena.util.taskexecutor.TaskExecutor
import tv.athena.util.taskexecutor.ThreadMode

object LoadDexHelper {

    private var tag = "LoadDexHelper"

    /**
     * Intent extra key for the Messenger; LoadDexThread writes it and handleLoadDexRequest reads
     * it, so both sides depend on this one value.
     */
    val messageKey = "LOAD_DEX_MESSAGE"

    /**
     * Monitor shared with each LoadDexThread: waitForLoadDex waits on it and the thread's handler
     * notifies it.
     */
    private val loadDexLock = Object()

    fun handleLoadDexRequest(activity: Activity) {
        // handle intent
        val messenger = activity.intent.getParcelableExtra<Messenger>(messageKey)
        // The install runs as a TaskExecutor task, while the onSuccess step is moved to the main
        // thread by runOn(MAIN).
        TaskExecutor.newTask {
            MultiDex.install(activity.applicationContext)
            Log.e(tag, "MultiDex.install success in process " + Process.myPid())
            //Send message
            messenger?.send(Message())
        }.onError {
            Log.e(tag, "MultiDex.install fail in process " + Process.myPid())
            // A message is sent on failure too, so the blocked main process resumes either way.
            messenger?.send(Message())
        }.runOn(ThreadMode.MAIN).onSuccess {
            activity.finish()
            // Only the success path finishes the activity and ends this helper process.
            System.exit(0)
        }.execute()
    }

    fun install(application: Application, context: Context?, activityClass: Class<*>, processName: String) {
        // From API 21 the runtime loads all dex files itself, so nothing is done.
        if (Build.VERSION.SDK_INT >= 21) {
            return
        }

        if (TextUtils.equals(application.packageName, ProcessorUtils.processName)) {
            val pref = PreferenceHelper.getInstance()
            // Without a PreferenceHelper instance the wait is skipped and the dex is installed
            // directly.
            if (pref != null) {
                if (context == null) {
                    throw NullPointerException()
                }
                // LoadDexThread sets this flag after the helper replies, so only a process with
                // the flag unset waits.
                val status = pref.getBoolean(SpKeys.dexLoadedKey(context), false)
                if (!status) {
                    Log.e(tag, "waitForSyncLoadDex in process " + Process.myPid())
                    waitForLoadDex(context, activityClass)
                }
            }
            Log.e(tag, "MultiDex.install in process " + Process.myPid())
            MultiDex.install(context)
        } else {
            // A substring match, so for example a process named "app:dex" matches processName
            // ":dex".
            if (isProcessMatch(processName) && activityClass != LoadDexActivity::class.java) {
                application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                        if (activity != null && activity.javaClass == activityClass) {
                            handleLoadDexRequest(activity)
                        }
                    }

                    override fun onActivityStarted(activity: Activity) = Unit

                    override fun onActivityResumed(activity: Activity) = Unit

                    override fun onActivityPaused(activity: Activity) = Unit

                    override fun onActivityDestroyed(activity: Activity) = Unit

                    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

                    override fun onActivityStopped(activity: Activity) = Unit

                })
            }
            Log.e(tag, "MultiDex.install in process " + Process.myPid())
            MultiDex.install(context)
        }
    }

    private fun waitForLoadDex(context: Context, c: Class<*>) {
        // The thread starts before this thread takes the monitor; wait releases it until the
        // handler calls notify.
        val loadDexThread = LoadDexThread(context, c, loadDexLock)
        loadDexThread.start()
        synchronized(loadDexLock) {
            try {
                Log.e(tag, "mLoadDexLock.wait() in process " + Process.myPid())
                loadDexLock.wait()
            } catch (e: InterruptedException) {
                // An interrupt is logged, and the caller then goes on as if it had been notified.
                KLog.e(tag, "" + e.toString())
            }
        }
        Log.e(tag, "mLoadDexLock notify in process " + Process.myPid())
        // Quits the thread's looper so that its run method returns.
        loadDexThread.exit()
    }

    private fun isProcessMatch(process: String): Boolean {
        // A null process name counts as no match.
        return ProcessorUtils.processName?.contains(process) ?: false
    }
}
