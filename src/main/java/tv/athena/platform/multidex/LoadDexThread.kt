/*
 * Runs a looper thread that launches activityClass in a new task with a Messenger attached. When a
 * message comes back, it wakes the thread blocked on loadDexLock and saves the dex-loaded flag.
 * LoadDexHelper starts it, then later calls exit to stop its loop.
 */
package tv.athena.platform.multidex

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.Process
import android.util.Log
import tv.athena.util.SpKeys
import tv.athena.util.listener.PreferenceHelper

class LoadDexThread(private val context: Context?, private val activityClass: Class<*>, private val loadDexLock: Object) : Thread() {

    private lateinit var mLooper: Looper

    private lateinit var mHandler: Handler

    override fun run() {
        // Prepares this thread's looper, so the Handler created below delivers messages on this
        // thread.
        Looper.prepare()
        mLooper = Looper.myLooper()!!
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                // Runs when the other process sends through the Messenger; it takes the lock so
                // that notify is legal.
                synchronized(loadDexLock) {
                    loadDexLock.notify()
                    val pref = PreferenceHelper.getInstance()
                    if (pref != null) {
                        if (context == null) {
                            throw NullPointerException()
                        }
                        pref.putBoolean(SpKeys.dexLoadedKey(context), true)
                    }
                }
            }
        }
        // The Messenger is what lets another process deliver messages to mHandler.
        val messenger = Messenger(mHandler)
        val intent = Intent()
        intent.component = ComponentName(context!!.packageName, activityClass.name)
        // NEW_TASK is required when starting an activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(LoadDexHelper.messageKey, messenger)
        Log.e("LoadDexThread", "----------LoadDexThread start in process " + Process.myPid() + "----------")
        context?.startActivity(intent)
        // Blocks this thread until exit quits the looper.
        Looper.loop()
    }

    /**
     * Requires run to have already set mLooper, since reading an unset lateinit property throws.
     */
    fun exit() {
        mLooper.quit()
    }
}
