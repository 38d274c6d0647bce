package tv.athena.util.permissions.checker

import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.os.Process

/**
 * Asks the app ops as well: a permission whose operation the user switched off counts as missing,
 * even when the package manager reports it granted.
 */
class StrictChecker : PermissionChecker {

    override fun hasPermission(context: Context, vararg permissions: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager ?: return true
        return permissions.all { permission ->
            val op = AppOpsManager.permissionToOp(permission)
            op == null || appOps.checkOpNoThrow(op, Process.myUid(), context.packageName) == AppOpsManager.MODE_ALLOWED
        }
    }
}
