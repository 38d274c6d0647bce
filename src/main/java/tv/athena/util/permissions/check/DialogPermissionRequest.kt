/*
 * Base for permission checks that test a permission instead of requesting it. execute waits 100 ms
 * on the main thread, asks the subclass's isPermissionGranted and reports through the inherited
 * success or failure callback. tryDisplayDialog, which hasPermission also calls, tests
 * system-level overlay access by really showing a dialog with an overlay window type and then
 * closing it again.
 */
package tv.athena.util.permissions.check

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.WindowManager
import tv.athena.util.R
import tv.athena.util.log.LoggerRegistry
import tv.athena.util.permissions.delayed.Delayed
import tv.athena.util.permissions.helper.PermissionHelper
import tv.athena.util.permissions.request.PermissionResult
import tv.athena.util.permissions.request.ResultMarker

abstract class DialogPermissionRequest : PermissionResult<Unit>(), ResultMarker, Delayed {

    private val TAG = DialogPermissionRequest::class.java.simpleName

    /**
     * Should check permission not request it
     *
     * @return `true` if permission granted
     */
    abstract fun isPermissionGranted(): Boolean

    /**
     * `true` when a system-level dialog can be shown from [context].
     */
    fun hasPermission(context: Context): Boolean = tryDisplayDialog(context)

    /**
     * Posting to mainHandler makes the check and both callbacks run on the main looper, whatever
     * thread calls execute; if the matching callback is unset, the result is dropped without
     * notice.
     */
    override fun execute() {
        // 延时100毫秒再检查权限并回调结果
        PermissionHelper.mainHandler.postDelayed({
            val granted = isPermissionGranted()
            if (granted) {
                successCallback?.onResult(Unit)
            } else {
                failureCallback?.onResult(Unit)
            }
        }, 100)
    }

    @Suppress("DEPRECATION")
    fun tryDisplayDialog(context: Context): Boolean {
        val dialog = Dialog(context, R.style.Permission_Dialog)
        // Android 8.0 change window type to TYPE_APPLICATION_OVERLAY, TYPE_SYSTEM_ALERT is deprecated.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        dialog.window!!.setType(type)
        try {
            dialog.show()
        } catch (exception: Exception) {
            LoggerRegistry.error(TAG, "tryDisplayDialog ", exception)
            return false
        } finally {
            // This runs in finally, so it covers both the successful and the failing path, and a
            // successful probe never leaves the dialog on screen.
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        return true
    }
}
