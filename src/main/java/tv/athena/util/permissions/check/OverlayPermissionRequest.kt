/*
 * Decides whether the app may draw overlay windows for one activity, and is used as the check that
 * DialogPermissionRequest runs after its delay. isPermissionGranted passes only when a probe
 * dialog actually displays and app ops also allows the overlay operation.
 */
package tv.athena.util.permissions.check

import android.annotation.TargetApi
import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.support.v4.app.FragmentActivity

internal class OverlayPermissionRequest(
    /**
     * We need a [Context] to check the app ops
     */
    private val activity: FragmentActivity
) : DialogPermissionRequest() {

    override fun isPermissionGranted(): Boolean {
        return tryDisplayDialog(activity) && isOverlayAllowed()
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun getAppOpsManager(): AppOpsManager {
        return activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    }

    private fun isOverlayAllowed(): Boolean {
        // Below Android M only the dialog probe counts. From M on, checkOpNoThrow returns a mode
        // instead of throwing, and only MODE_ALLOWED passes.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val result =
                getAppOpsManager().checkOpNoThrow(
                    AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                    Process.myUid(),
                    activity.packageName
                )
            result == AppOpsManager.MODE_ALLOWED
        } else {
            true
        }
    }
}
