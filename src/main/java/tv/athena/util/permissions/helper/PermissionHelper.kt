/*
 * Holds objects shared across the process by the permission code: a main-looper Handler, built on
 * first access and exposed as mainHandler, plus checker instances, two of which are created
 * lazily.
 */
package tv.athena.util.permissions.helper

import android.os.Handler
import android.os.Looper
import tv.athena.util.permissions.checker.BasicChecker
import tv.athena.util.permissions.checker.DoubleChecker
import tv.athena.util.permissions.checker.StrictChecker

object PermissionHelper {

    private val MAIN_HANDLER by lazy {
        Handler(Looper.getMainLooper())
    }

    val mainHandler: Handler
        get() = MAIN_HANDLER

    private val BASIC_CHECKER = BasicChecker()

    private val STRICT_CHECKER by lazy {
        StrictChecker()
    }

    private val DOUBLE_CHECKER by lazy {
        DoubleChecker()
    }
}
