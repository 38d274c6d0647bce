/*
 * Turns a runtime permission result into a success or failure callback, delivered on the main
 * thread 100 ms after the result arrives. notifyResult collects each permission whose grant result
 * is PERMISSION_DENIED.
 */
package tv.athena.util.permissions.request

import android.content.pm.PackageManager
import tv.athena.util.permissions.helper.PermissionHelper
import java.util.Arrays

internal class PermissionRequester : PermissionResult<List<String>>(), ResultListener, ResultMarker {

    override fun onRequestPermissionsResult(
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // 延时100毫秒再回调结果
        PermissionHelper.mainHandler.postDelayed({
            notifyResult(permissions, grantResults)
        }, 100)
    }

    private fun notifyResult(
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        val failed = ArrayList<String>()
        for (i in grantResults.indices) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                failed.add(permissions[i])
            }
        }
        // Success passes every requested permission, while failure passes only the denied ones.
        // For example, CAMERA granted and RECORD_AUDIO denied yields [RECORD_AUDIO].
        if (failed.isEmpty()) {
            successCallback?.onResult(Arrays.asList(*permissions))
        } else {
            failureCallback?.onResult(failed)
        }
    }


}
