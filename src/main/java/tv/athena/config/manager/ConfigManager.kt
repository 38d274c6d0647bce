/*
 * Owns a ConfigDataProvider for one bssCode and exposes its configs. It forwards extendInfo JSON
 * and cloud responses to the provider and schedules a delayed refresh after a failed fetch.
 * Constructing it also starts a RefreshScheduler.
 */
package tv.athena.config.manager

import tv.athena.config.manager.data.ConfigDataProvider
import tv.athena.config.manager.data.ConfigResponse
import tv.athena.config.manager.trigger.RefreshScheduler
import tv.athena.klog.api.KLog
import tv.athena.util.taskexecutor.TaskExecutor

internal class ConfigManager(private var bssCode: String) : ConfigDataProvider.StatusListener {
    /**
     * Counts consecutive failures and is reset to 0 on success.
     */
    private var retryCount = 0
    private var dataProvider: ConfigDataProvider = ConfigDataProvider(bssCode, this)
    private val MAX_RETRY_TIMES = 5
    val configs: Map<String, String?>
        get() = dataProvider.configs

    init {
        // 定时器
        RefreshScheduler().init()
    }

    internal fun updateJson(jsonStr:String){
        dataProvider.setExtendInfo(jsonStr)
    }


    internal fun updateConfigResponse(configResponse: ConfigResponse){
        dataProvider.onCloudResponse(configResponse)
    }

    override fun onStateChanged(result: Int) {
        if (result == 5) { // 拉取成功
            retryCount = 0
            KLog.i("AppConfig", "Config update Success ")
        } else if (result == 6) { // 拉取失败
            retryCount++
            KLog.i("AppConfig", "Config update Fail Count: %d ", retryCount)
            // The delay is (2 shl retryCount) seconds, so the first failure waits 4 s and the
            // fourth waits 32 s. The fifth failure reaches MAX_RETRY_TIMES and schedules nothing
            // more until a success resets the count.
            if (retryCount < MAX_RETRY_TIMES) {
                //  延迟拉取
                TaskExecutor.createTask { dataProvider.refresh() }.postDelayed(((2 shl retryCount) * 1000).toLong())
            }
        }
    }

}
