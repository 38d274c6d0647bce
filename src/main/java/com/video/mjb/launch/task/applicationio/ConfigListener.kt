/*
 * Reacts to changes of the satellite_config key by reloading it in a TaskExecutor job and starting
 * Satellite once turnOn is true. The first load replaces SatelliteTask.config with the fetched
 * object. Later loads copy turnOn and recordType into the existing instance, which SatelliteTask's
 * Reporter reads on every event.
 */
package com.video.mjb.launch.task.applicationio

import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.module.ConfigChangeListener
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo
import tv.athena.util.taskexecutor.TaskExecutor

class ConfigListener(private val task: SatelliteTask) : ConfigChangeListener {

    override fun keyChanged(valuse: String) {
        TaskExecutor.execute {
            AppConfig.getObject<SatelliteTask.StatelliteConfig>("satellite_config", SatelliteTask.StatelliteConfig::class.java).let {
                KLog.i("SatelliteTask", "Set config :" + it)
                if (task.config == null) {//第一次获取服务器配置
                    task.config = it
                } else {
                    // A null fetch resets turnOn to false and recordType to 0, which means Hiido
                    // reporting; a Satellite that has already started keeps running.
                    task.config?.let { oldConfig ->
                        oldConfig.turnOn = it?.turnOn ?: false
                    }
                    task.config?.let { oldConfig ->
                        oldConfig.recordType = it?.recordType ?: 0
                    }
                }

                task.config?.let { tocfig ->
                    tocfig.run {
                        if (tocfig.turnOn && !task.isStarted) {
                            SatelliteTask.startSatellite(task, RuntimeInfo.getAppContext())
                        }
                    }
                }

            }
        }.start()
    }
}
