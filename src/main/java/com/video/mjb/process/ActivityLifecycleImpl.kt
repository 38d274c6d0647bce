/*
 * Tracks the app's activities and whether any is in the foreground, once registerActivityLifecycle
 * hooks a callback into the Application. The callback adds each created activity to a list and
 * removes it on destroy, and keeps starts minus stops in foregroundCount; other lifecycle events
 * are only logged. appIsBackGround and existOtherMainActivityInTask read that state, so they
 * reflect only activities seen after registration.
 */
package com.video.mjb.process

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.template.list.home.MainActivity
import com.template.util.IActivityLifecycleService
import tv.athena.annotation.TypeOnly
import tv.athena.klog.api.KLog
import java.util.ArrayList

/**
 * Des: activity的当前状态
 *
 */
@TypeOnly
class ActivityLifecycleImpl : IActivityLifecycleService {

    /**
     * 统计前台activity数量
     */
    private var foregroundCount: Int = 0
    /**
     * 当前持有的所有activity
     */
    private val activities = ArrayList<Activity>()

    /**
     * Returns the live list itself, so callers see later additions and removals and can change it.
     */
    override fun getActivities(): ArrayList<Activity> {
        return activities
    }

    override fun registerActivityLifecycle(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                KLog.i(TAG, "onActivityCreated:$activity" + "  Bundle:${savedInstanceState?.size()}")
                activity?.let{ activities.add(it) }
            }

            override fun onActivityStarted(activity: Activity) {
                KLog.d(TAG, "onActivityStarted:$activity")
                // Each start is paired with a stop, so the count is the number of started
                // activities; e.g. A started, B started, A stopped gives 1.
                foregroundCount += 1
            }

            override fun onActivityResumed(activity: Activity) {
                KLog.d(TAG, "onActivityResumed:$activity")
            }

            override fun onActivityPaused(activity: Activity) {
                KLog.d(TAG, "onActivityPaused:$activity")
            }

            override fun onActivityStopped(activity: Activity) {
                KLog.d(TAG, "onActivityStopped:$activity")
                foregroundCount -= 1
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                KLog.i(TAG, "onActivitySaveInstanceState:$activity" + " Bundle: ${outState?.size()}}")
            }

            override fun onActivityDestroyed(activity: Activity) {
                KLog.i(TAG, "onActivityDestroyed:$activity")
                activities.remove(activity)
            }

        })
    }

    companion object {
        const val TAG = "ActivityLifecycleImpl"
    }

    /**
     * True when the count is zero or below, e.g. after every started activity has stopped.
     */
    override val appIsBackGround: Boolean
        get() {
            KLog.i(TAG, "checkGroundBackGround $foregroundCount")
            return foregroundCount <= 0
        }

    override val appForegroundLaunch: Boolean
        get() {
            return true
        }

    /**
     * True if any tracked activity other than the given one is a MainActivity; the given one never
     * counts.
     */
    override fun existOtherMainActivityInTask(activity: Activity): Boolean {
        activities.forEach {
            if (it is MainActivity && it != activity) {
                return true
            }
        }
        return false
    }
}
