package tv.athena.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * The market channel the app was built for: meta-data "CHANNEL" of the application, else "official".
 */
object ChannelUtil {
    @JvmStatic
    fun getChannel(context: Context): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData?.get("CHANNEL")?.toString() ?: "official"
        } catch (e: Exception) {
            "official"
        }
    }
}
