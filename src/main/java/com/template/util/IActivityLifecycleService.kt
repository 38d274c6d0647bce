package com.template.util

import android.app.Activity
import android.app.Application
import java.util.ArrayList

/**
 * Tracks the app's activities and whether it is in the background.
 */
interface IActivityLifecycleService {
    fun getActivities(): ArrayList<Activity>
    fun registerActivityLifecycle(application: Application)
    val appIsBackGround: Boolean
    val appForegroundLaunch: Boolean
    fun existOtherMainActivityInTask(activity: Activity): Boolean
}
