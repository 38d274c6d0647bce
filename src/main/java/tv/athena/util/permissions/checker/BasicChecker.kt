package tv.athena.util.permissions.checker

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * Asks the package manager only; below API 23 permissions are granted at install.
 */
class BasicChecker : PermissionChecker {

    override fun hasPermission(context: Context, vararg permissions: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        return permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
    }
}
