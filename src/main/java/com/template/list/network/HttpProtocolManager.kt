/*
 * Keeps the list of HTTP protocol experiment configs, loaded from remote app config with a Gson
 * file cache as fallback. Creating the object registers a listener on the config key, and each
 * change runs loadConfigs as a background task. loadConfigs takes the remote list and saves it to
 * the cache, or else reads the cache, or else uses an empty list. It then stores the list in
 * protocolConfigs and logs the quic hosts this device matches. Only that listener calls the
 * private loadConfigs, so protocolConfigs stays null until the key first changes; preload only
 * warms the file cache.
 */
package com.template.list.network

import com.google.gson.reflect.TypeToken
import com.template.util.AppCacheFileUtil
import com.template.util.AppConfigHelper
import com.template.util.BasicConfig
import com.template.util.CommonUtils
import com.template.util.http.cache.AsyncCache
import com.template.util.http.cache.GsonFileCache
import com.template.util.pref.CommonPref
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog
import tv.athena.util.taskexecutor.TaskExecutor

object HttpProtocolManager {
    private var protocolConfigs: List<HttpProtocolConfig>? = null
    private val configCache = AsyncCache<List<HttpProtocolConfig>>(
        GsonFileCache(
            "http_protocol_config",
            object : TypeToken<List<HttpProtocolConfig>>() {}.type,
            AppCacheFileUtil.CacheFileType.SIMPLE_CACHE
        )
    )
    init {
        registerConfigListener()
        KLog.d("HttpProtoclMgr", "create ....")
    }

    fun preload() {
        configCache.preload()
    }
    private fun loadConfigs() {
        var configs = AppConfigHelper.getConfigList(
            "net_protocol_config_http",
            ConfigListTypeToken()
        )
        // A null remote list means nothing is configured yet, so the last saved copy is used, and
        // only a fresh remote list overwrites the cache.
        if (configs == null) {
            configs = configCache.loadFromCache()
        } else {
            configCache.saveToCache(configs)
        }
        configs = configs ?: mutableListOf()
        if ("IN".equals(CommonUtils.getServerCountry(), true) || "BR".equals(
                CommonUtils.getServerCountry(),
                true
            )
        ) {
        }
        if (BasicConfig.getInstance().isDebuggable && CommonPref.instance()
                .getInt("key_dns_choosen_index", 0) == 3
        ) {
            // The range 0 to 100 covers every bucket, so this debug quic entry matches whenever
            // the device has a Hiido id; inserting it at index 0 puts it ahead of the remote
            // entries.
            val item = HttpProtocolConfig("quic-host.example", "quic", 0, 100, "")
            (configs as MutableList<HttpProtocolConfig>).add(0,item)
        }
        protocolConfigs = configs
        updatePreconnectHosts()
    }

    private fun updatePreconnectHosts() {
        val builder = StringBuilder()
        val configs = protocolConfigs ?: return
        configs.forEach {
            if (it.protocol == "quic" && it.isHit()) {
                // newHost takes the place of host when it is set; two matching entries give text
                // like "a.com;b.com;", and that text is only logged.
                if (it.newHost.isNullOrEmpty()) {
                    builder.append(it.host).append(";")
                } else {
                    builder.append(it.newHost).append(";")
                }
            }
        }
        KLog.i("HttpProtoclMgr", "Set Preconnect Hosts $builder")
    }

    private fun registerConfigListener() {
        AppConfig.addListener(
            "net_protocol_config_http",
            ConfigChangeListener()
        )
    }

    class ConfigChangeListener : tv.athena.config.manager.module.ConfigChangeListener {
        override fun keyChanged(valuse: String) {
            // The work runs on a new task rather than the thread that delivered the change,
            // because loading reads and writes a file.
            TaskExecutor.newTask {
                HttpProtocolManager.loadConfigs()
            }.start()
        }
    }

    /**
     * The named subclass keeps the generic list type for Gson at runtime.
     */
    class ConfigListTypeToken : TypeToken<List<HttpProtocolConfig>>() {}
}
