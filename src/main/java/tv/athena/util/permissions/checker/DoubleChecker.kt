package tv.athena.util.permissions.checker

import android.content.Context

/**
 * Both checks: the package manager's grant and the app op.
 */
class DoubleChecker : PermissionChecker {

    private val basic = BasicChecker()
    private val strict = StrictChecker()

    override fun hasPermission(context: Context, vararg permissions: String): Boolean {
        return basic.hasPermission(context, *permissions) && strict.hasPermission(context, *permissions)
    }
}
