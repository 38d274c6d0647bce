/*
 * Keeps cached per-network values in CommonPref, each key starting with a name for the current
 * connection. On Wi-Fi the name is the SSID; otherwise it is a prefix plus the network type. The
 * name is computed when the object is created and recomputed on each NetWorkEvent delivered
 * through SlyBridge. Every get and put therefore uses the key of whichever network is current at
 * that moment.
 */
package com.template.util.share

import android.content.Context
import com.template.util.BasicConfig
import com.template.util.NetworkUtil
import com.template.util.NetworkUtils
import com.template.util.log.MLog
import com.template.util.pref.CommonPref
import tv.athena.core.module.SlyBridge
import tv.athena.annotation.RuntimeMethod
import tv.athena.util.RuntimeInfo

object NetWorkLevelCache {


    /**
     * Read once when the object is created; after that only onNetworkEvent changes it.
     */
    private var isWifi = NetworkUtils.isWifi(RuntimeInfo.getAppContext())
    private var netWorkName = ""
    private var VIDEO_SUFFIX = "video"
    private var PICTURE_SUFFIX = "picture"

    private var IS_PICTURE_SLOW = "is_picture_slow"

    init {
        updateNetWorkName()
        SlyBridge.subscribe(this)
    }
    private fun updateNetWorkName() {
        netWorkName = if (isWifi) {
            //需要key的唯一性，获取wifi的ssid
            BasicConfig.getInstance().appContext.let {ctx ->
                (ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as android.net.wifi.WifiManager).connectionInfo.let {
                    it.ssid
                }
            }
        } else {
            //需要key的唯一性，使用网络类型
            "biugo_mobile_net_" + NetworkUtil.getNetWorkType()
        }
    }

    @RuntimeMethod
    fun onNetworkEvent(event: NetWorkEvent) {
        // An unavailable network counts as not Wi-Fi, so the key falls back to the mobile-network
        // form.
        isWifi = event.isAvailable && event.isWifi
        updateNetWorkName()
    }

    fun updateVideoSpeedCache(value: Long) {
        MLog.info(TAG, "updateVideoSpeedCache :$value")
        CommonPref.instance().putLong(netWorkName + VIDEO_SUFFIX, value)
    }

    /**
     * Read with no explicit default, so what an unstored network returns depends on CommonPref.
     */
    fun getVideoSpeedCache() = CommonPref.instance().getLong(netWorkName + VIDEO_SUFFIX).also {
        MLog.info(TAG, "getVideoSpeedCache :$it")
    }

    /**
     * 是否是慢网
     */
    fun updateIsPictureSlow(value: Boolean) {
        MLog.info(TAG, "isPictureSlow :$value")
        CommonPref.instance().putBoolean(netWorkName + IS_PICTURE_SLOW, value)
    }

    fun getIsPictureSlow(): Boolean {
        // Gives false for a network that has never had a value stored.
        return CommonPref.instance().getBoolean(netWorkName + IS_PICTURE_SLOW, false).also {
            MLog.info(TAG, "getIsPictureSlow :$it")
        }
    }



    const val TAG = "NetWorkLevelCache"
}
