/*
 * Collects the query parameters for a config request: caller-set fields for the business code,
 * version, mode and extras, plus app, device and network details read once when the object is
 * built. buildParams merges the two, letting extraParams override any of the ten keys it sends.
 */
package tv.athena.config.manager.data

import android.os.Build
import tv.athena.config.manager.AppConfig
import tv.athena.util.ChannelUtil
import tv.athena.util.NetworkUtil2
import tv.athena.util.RuntimeInfo
import tv.athena.util.SpKeys

class ConfigRequest(var bssCode: String = AppConfig.bssCode,
                    var bssVersion: Long = 0,
                    var bssMode: String = "all",
                    var extendInfo: String? = "",
                    var extraParams: Map<String, String>? = null) {


    /**
     * Each context-based value uses !!, so constructing a request throws if no app context is
     * available yet.
     */
    private val version: String = RuntimeInfo.getAppContext()!!.let { SpKeys.getLocalVersion(it).versionNameWithoutSnapshot }
    private val platform:String ="android"
    private val osVersion:String = Build.VERSION.RELEASE
    private val market:String = RuntimeInfo.getAppContext()!!.let { ChannelUtil.getChannel(it) }
    private val network:String = RuntimeInfo.getAppContext()!!.let { NetworkUtil2.getNetworkName(it) }
    private val operator:String = RuntimeInfo.getAppContext()!!.let { NetworkUtil2.getOperator(it) }
    private val model:String =Build.MODEL

    fun buildParams(): Map<String, String> {
        val params = mutableMapOf<String, String>().apply {
            // Example: extraParams {"net" to "wifi"} sends net=wifi and keeps every other default;
            // extra keys outside these ten are not sent, and extendInfo is not included.
            this["bssCode"] = extraParams?.get("bssCode") ?:bssCode
            this["bssVersion"] = extraParams?.get("bssVersion") ?:bssVersion.toString()
            this["bssMode"] = extraParams?.get("bssMode") ?:bssMode
            this["version"] = extraParams?.get("version") ?:version
            this["client"] = extraParams?.get("client") ?:platform
            this["osVersion"] = extraParams?.get("osVersion") ?:osVersion
            this["market"] = extraParams?.get("market") ?:market
            this["net"] = extraParams?.get("net") ?:network
            this["isp"] = extraParams?.get("isp") ?:operator
            this["model"] =extraParams?.get("model") ?:model
        }

        return params
    }

}
