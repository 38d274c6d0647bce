/*
 * Keeps one business code's configuration in memory, loading it first from a local cache and then
 * from the cloud, and reports which keys changed after each load. Every load starts in refresh,
 * which throttles by time and dispatches on the state field: idle starts a cache load whose
 * success or failure leads on to a cloud load, while a finished cloud attempt allows a new cloud
 * load. Each loaded response is merged into the single configResponse and diffed against its
 * previous contents, and changed keys are posted through SlyBridge. State changes made through
 * updateState are also passed to the status listener.
 */
package tv.athena.config.manager.data

import android.os.SystemClock
import androidx.annotation.IntDef
import java.util.Arrays
import java.util.LinkedList
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import tv.athena.annotation.RuntimeMethod
import tv.athena.config.manager.module.ConfigChangeMatcher
import tv.athena.config.manager.module.ConfigModule
import tv.athena.core.module.SlyBridge
import tv.athena.klog.api.KLog
import tv.athena.util.TimeConstants

/**
 * Description :
 * 1. Pull data when init
 * 2. Notify the changed config keys when data refreshes
 */
internal class ConfigDataProvider(
        val bssCode: String,
        private val statusListener: StatusListener?) {

    internal interface StatusListener {
        fun onStateChanged(status: Int)
    }

    @IntDef(STATUS_IDLE, STATUS_REQUESTING_CACHE, STATUS_CACHE_COMPLETED,
            STATUS_FALL_BACK_TO_CLOUD, STATUS_REQUESTING_CLOUD, STATUS_CLOUD_SUCCEED,
            STATUS_CLOUD_FAILED)
    @Retention(AnnotationRetention.SOURCE)
    internal annotation class Marker

    /**
     * Values 1 to 4 mean a load is in flight and make refresh do nothing, while 5 and 6 allow a
     * new cloud request.
     */
    private var state = STATUS_IDLE
    /**
     * Elapsed realtime of the last accepted refresh; it is 0 at start and is reset to 0 after a
     * cloud failure.
     */
    private var lastRefreshTime: Long = 0
    private var extraParams: Map<String, String>? = null
    private val configResponse: ConfigResponse
    /**
     * Read straight from the shared response, so callers see whatever map the latest applyResponse
     * installed.
     */
    val configs: Map<String, String>
        get() {
            return configResponse.configs
        }
    private var extendInfo: String = ""

    fun setExtendInfo(json: String) {
        this.extendInfo = json
    }

    @RuntimeMethod
    fun onRefreshConfigEvent(refreshConfigEvent: ConfigModule) {
        KLog.i(TAG, "receive RefreshConfigEvent! ")
        refresh()
    }

    /**
     * Declared before init, so both loaders are already assigned when init runs refresh, since
     * Kotlin runs initializers in declaration order.
     */
    private val cacheLoader: ConfigFetcher = CacheConfigLoader()

    private val cloudLoader: ConfigFetcher = HttpConfigLoader()

    /**
     * The response must exist and carry bssCode before refresh runs, because the loaders'
     * callbacks write into it.
     */
    init {
        configResponse = ConfigResponse()
        configResponse.bssCode = bssCode
        refresh()
        SlyBridge.subscribe(this)
    }

    //刷新配置,首次先请求本地缓存,之后直接拉取云端
    fun refresh() {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // Calls closer together than the refresh interval are dropped, and lastRefreshTime is only
        // updated once a call passes this check.
        if (elapsedRealtime - lastRefreshTime < TimeConstants.TimeUnit.REFRESH_INTERVAL.toMillis(1)) {
            KLog.i(TAG, "refresh too frequently! ")
            return
        }
        lastRefreshTime = SystemClock.elapsedRealtime()

        // Example: state 0 loads the cache; state 5 or 6 (cloud succeeded or failed) reloads from
        // the cloud with mode all; states 1 to 4 are logged and skipped, so refresh does not start
        // a second load while one is in progress.
        when (state) {
            STATUS_IDLE -> {
                requestCacheConfig()
            }

            in STATUS_CLOUD_SUCCEED..Int.MAX_VALUE -> {
                requestCloudConfig("all")
            }

            else -> {
                KLog.i(TAG, "state invalid! is requesting, Status: $state")
            }
        }
    }

    //请求本地缓存
    private fun requestCacheConfig() {
        KLog.i(TAG, "request Cache config Start: $bssCode")
        // Set directly rather than through updateState, so the listener is not told of this state.
        state = STATUS_REQUESTING_CACHE
        val configRequest = ConfigRequest()
        configRequest.apply {
            bssCode = this@ConfigDataProvider.bssCode
            // The cache request sends version 0, while cloud requests send the current response's
            // version.
            bssVersion = 0
            extendInfo = this@ConfigDataProvider.extendInfo
            extraParams = this@ConfigDataProvider.extraParams
        }
        cacheLoader.fetchConfig(configRequest,
                {
                    applyResponse(it)
                    updateState(STATUS_CACHE_COMPLETED)
                    KLog.d(TAG, "request cache config Success: $bssCode ")
                    // A cache hit still goes on to the cloud, and a cache miss reaches it through
                    // fallBackToCloud, so both paths end in a cloud request.
                    requestCloudConfig("all")
                },
                {
                    KLog.d(TAG, "request cache config Failed: $bssCode  ${it ?: ""}")
                    fallBackToCloud()
                })
    }

    private fun fallBackToCloud() {
        //fall back cloud
        updateState(STATUS_FALL_BACK_TO_CLOUD)
        requestCloudConfig("all")
    }


    private fun requestCloudConfig(mode: String) {
        KLog.i(TAG, "request cloud config Start: $bssCode Mode: $mode")
        // Sends the version of the last applied response, so after a cache hit the cloud request
        // carries the cached version.
        val currVersion = configResponse.bssVersion
        val configRequest = ConfigRequest().apply {
            extendInfo = this@ConfigDataProvider.extendInfo
            extraParams = this@ConfigDataProvider.extraParams
            bssCode = this@ConfigDataProvider.bssCode
            bssVersion = currVersion
            bssMode = mode
        }
        // As with the cache request, this state is set without notifying the listener.
        state = STATUS_REQUESTING_CLOUD
        cloudLoader.fetchConfig(configRequest,
                {
                    onCloudResponse(it)
                },
                {
                    KLog.d(TAG, "request cloud config Failed: ${it ?: ""}")
                    // Clearing the time lets the next refresh after a failure skip the throttle,
                    // as long as elapsed realtime itself exceeds the interval.
                    resetRefreshTime()
                })
    }

    /**
     * Public, so a response obtained elsewhere can also be fed in; it is merged, handed to the
     * cache loader's handleConfig, then reported as cloud success.
     */
    fun onCloudResponse(it: ConfigResponse) {
        applyResponse(it)
        // Passes the merged shared response, not the raw cloud one.
        cacheLoader.handleConfig(configResponse)
        updateState(STATUS_CLOUD_SUCCEED)
        KLog.d(TAG, "request cloud config Success: $it")
    }

    private fun resetRefreshTime() {
        lastRefreshTime = 0
        updateState(STATUS_CLOUD_FAILED)
    }

    private fun updateState(state: Int) {
        this.state = state
        statusListener?.onStateChanged(this.state)
    }

    @Synchronized
    private fun applyResponse(it: ConfigResponse) {
        // Snapshot taken before the fields are overwritten, used as the old side of the diff.
        val oldResponse = ConfigResponse(configResponse)
        configResponse.apply {
            result = it.result
            configs = it.configs
            deletes = it.deletes
            extendInfo = it.extendInfo
            bssCode = it.bssCode
            bssMode = it.bssMode
            bssVersion = it.bssVersion
        }
        mergeConfigs(oldResponse, configResponse)
    }

    /**
     * 遍历比较配置，只要变更了就汇总通知
     */
    @Synchronized
    private fun mergeConfigs(oldConfig: ConfigResponse, newConfig: ConfigResponse) {
        // Example: old {a=1, b=2} and new {a=1, b=3, c=4} give changed [b, c]; old {a=1, b=2} and
        // new {a=1} give [b] from the deleted keys.
        val oldConfigs = oldConfig.configs
        val newConfigs = newConfig.configs
        val changedKeys = LinkedList<String>()
        for (newEntry in newConfigs.entries) {
            val key = newEntry.key
            val newValue = newEntry.value
            val oldValue = oldConfigs[key]
            // A key absent before has oldValue null, so newly added keys count as changed.
            if (newValue != oldValue) {
                changedKeys.add(key)
            }
        }
        // 找出删除的
        val deletedKeys = oldConfigs.keys as MutableSet<String>
        deletedKeys.removeAll(newConfigs.keys)
        for (key in deletedKeys) {
            KLog.i(TAG, " Config Removed! Key %s ", key)
        }
        changedKeys.addAll(deletedKeys)

        // Nothing is posted when no key changed, for example when a cloud response repeats the
        // cached data.
        if (changedKeys.isEmpty()) {
            KLog.i(TAG, " Config update! But no configs changed!")
        } else {
            KLog.i(TAG, "Config update! changedKeys  " + Arrays.toString(changedKeys.toTypedArray()))
            // Subscribers receive only key names, ordered with changed keys first and then deleted
            // ones.
            SlyBridge.post(ConfigChangeMatcher(bssCode = bssCode, keys = changedKeys))
        }
    }


    companion object {
        private const val TAG = "AppConfig"

        @Marker
        const val STATUS_IDLE = 0

        @Marker
        const val STATUS_REQUESTING_CACHE = 1

        @Marker
        const val STATUS_CACHE_COMPLETED = 2

        @Marker
        const val STATUS_FALL_BACK_TO_CLOUD = 3

        @Marker
        const val STATUS_REQUESTING_CLOUD = 4

        @Marker
        const val STATUS_CLOUD_SUCCEED = 5

        /**
         * Not marked with Marker and kept private, yet refresh treats it like success through the
         * range check.
         */
        private const val STATUS_CLOUD_FAILED = 6
    }
}
