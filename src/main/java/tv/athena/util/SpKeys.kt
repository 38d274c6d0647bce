package tv.athena.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * Keys of the app's preferences and the installed version they are tied to.
 */
object SpKeys {
    /**
     * One key per installed version, so an update installs the secondary dex files again.
     */
    @JvmStatic
    fun dexLoadedKey(context: Context): String {
        return "dex_loaded_" + getLocalName(context)
    }

    @JvmStatic
    fun getLocalName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    @JvmStatic
    fun getLocalVersion(context: Context): Version {
        return Version(getLocalName(context))
    }

    class Version(val versionName: String) {
        val versionNameWithoutSnapshot: String
            get() = versionName.replace("-SNAPSHOT", "")
    }
}
