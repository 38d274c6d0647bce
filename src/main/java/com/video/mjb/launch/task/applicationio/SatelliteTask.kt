/*
 * Starts the Satellite event SDK during launch when satellite_config has turnOn set. Each event
 * then goes either to Hiido under mbsatellite or to KLog, depending on recordType. execute uses a
 * config that ConfigListener has already set, or else the stored AppConfig value; with neither, it
 * registers ConfigListener, which may later call startSatellite. initSatellite is synchronized and
 * guarded by isStarted, so both paths start Satellite at most once.
 */
package com.video.mjb.launch.task.applicationio

import android.app.Application
import android.content.Context
import android.support.annotation.Keep
import com.template.util.http.HttpParamHelper
import com.video.mjb.launch.task.applicationmain.BaseApplicationMainTask
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisContent
import java.util.TreeMap
import satellite.yy.com.Satellite
import satellite.yy.com.collector.Reporter
import satellite.yy.com.lifecycle.AppEnvironment
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog

/**
 * 卫星：记录并上报轨迹事件
 */
class SatelliteTask : BaseApplicationMainTask() {

    /**
     * ConfigListener sets or changes this from a background thread; the Reporter rereads
     * recordType on each event, so changes apply without a restart.
     */
    var config: StatelliteConfig? = null
    /**
     * Set true before Satellite.init runs, so an init that throws is not retried.
     */
    var isStarted = false
        private set

    @Keep
    data class StatelliteConfig(
        var turnOn: Boolean = false,
        var recordType: Int = 0    //recordType 0 默认上报  1 打LOG
    )

    override fun execute(context: Context) {
        KLog.d("SatelliteTask", "config = " + AppConfig.getString("satellite_config", ""))
        /**
         * Config may already be non-null when ConfigListener fired before this task ran.
         */
        if (config == null) {
            //如果存在本地配置 取本地对应的Config
            config = AppConfig.getObject("satellite_config", StatelliteConfig::class.java)
        }
        /**
         * A config with turnOn true starts Satellite (as ConfigListener does). A config with turnOn
         * false does nothing here. Only a missing config registers the change listener.
         */
        if (config?.turnOn == true) {
            //服务器配置已开 , 初始化一次
            initSatellite(context)
        } else if (config == null) {
            //没有配置
            registerConfigListener()
        }
    }

    private fun registerConfigListener() {
        // Nothing in this class removes the listener, so every later change of the key reloads
        // config.
        AppConfig.addListener("satellite_config", ConfigListener(this))
    }

    @Synchronized
    private fun initSatellite(context: Context) {
        if (isStarted) {
            return
        }
        isStarted = true

        Satellite.init(object : AppEnvironment {
            override fun getApplicationContext() = context

            override fun getAppId() = "YOUR_APP_ID"

            override fun getTimestamp() = 0L

            override fun getAppKey(): String {
                return HttpParamHelper.getVersionName()
            }

            override fun getDeviceId(): String? {
                return HttpParamHelper.getHiidoId()
            }

            // Requires the context given to initSatellite to be an Application, because it is cast
            // directly.
            override fun registerActivityLifecycleCallbacks(
                callback: Application.ActivityLifecycleCallbacks?
            ) {
                (applicationContext as Application).registerActivityLifecycleCallbacks(callback)
            }

            override fun getEnvironment(): Reporter? {
                // For example, recordType 0 or a null config sends the event map to Hiido, 1 logs
                // the event text, and any other value drops the event.
                return Reporter { event ->
                    if ((config?.recordType ?: 0) == 0) {
                        val content = MapStatisContent(event.toMap() as TreeMap<String, String>)
                        HiidoSDK.instance().reportStatisticContent("mbsatellite", content)
                    } else if ((config?.recordType ?: 0) == 1) {
                        KLog.i("SatelliteTask", event.toString())
                    }
                }
            }
        }, 0L, 0)
    }

    /**
     * Presents a sorted string map as Hiido content by assigning it to raw.
     */
    private class MapStatisContent(map: TreeMap<String, String>) : StatisContent() {
        init {
            raw = map
        }
    }

    companion object {
        /**
         * Entry point for ConfigListener, because initSatellite is private.
         */
        fun startSatellite(task: SatelliteTask, context: Context) {
            task.initSatellite(context)
        }
    }

}
