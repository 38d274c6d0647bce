package tv.athena.util

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

/**
 * Network state for requests and config parameters.
 */
object NetworkUtil2 {

    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        return context != null && isConnected(context)
    }

    /**
     * "wifi", "mobile", ... or "none" when there is no active network.
     */
    @JvmStatic
    fun getNetworkName(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "none"
        val info = cm.activeNetworkInfo ?: return "none"
        return info.typeName?.toLowerCase() ?: "none"
    }

    /**
     * The mobile operator's name, or "" without a SIM.
     */
    @JvmStatic
    fun getOperator(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return ""
        return tm.networkOperatorName ?: ""
    }
}
