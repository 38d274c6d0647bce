package tv.athena.util.permissions.checker

import android.content.Context

/**
 * Tells whether the app holds every one of the given permissions.
 */
interface PermissionChecker {
    fun hasPermission(context: Context, vararg permissions: String): Boolean
}
